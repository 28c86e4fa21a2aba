package com.bellevex.JswApp.entity

class RespSayCommentListBean(
    var code: Int = 0,
    var message: String? = null,
    val `data`: Data? = null
) {

    class Data(
        val records: String? = null,
        val total: String? = null
    ) {

        class Record(
            val commentTimeStr: String? = null,
            val content: String? = null,
            val id: String? = null,
            var numPraiseReal: String? = null,
            var okPraise: String? = null,
            val userId: String = "",
            val userName: String? = null,
            val userPhoto: String = ""
        )
    }
}
