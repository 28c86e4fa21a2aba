/*
 * Holds a code and message, with data carrying a nullable list of comment Records and a total kept
 * as a string. In each Record only numPraiseReal and okPraise are var, so only those can change
 * after the object is built.
 */
package com.bellevex.JswApp.entity

class RespSayCommentListBean(
    val code: Int = 0,
    val message: String? = null,
    val `data`: Data = Data()
) {

    class Data(
        val records: MutableList<Record>? = null,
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
