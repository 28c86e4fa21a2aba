package com.bellevex.JswApp.entity

class RespQuestionListBean(
    var code: Int = 0,
    var message: String? = null,
    val `data`: Data? = null
) {

    class Data(
        val records: String? = null
    ) {

        class Record(
            val handleState: String = "",
            val id: String = "",
            val questionContent: String = "",
            val timeQuestionStr: String = "",
            val type: String = ""
        )
    }
}
