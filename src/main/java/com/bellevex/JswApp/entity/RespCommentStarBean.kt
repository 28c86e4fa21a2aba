package com.bellevex.JswApp.entity

class RespCommentStarBean(
    var code: Int = 0,
    var message: String? = null,
    val `data`: Data? = null
) {

    class Data(
        val records: MutableList<Record>? = null
    ) {

        class Record(
            val starText: String? = null
        )
    }
}
