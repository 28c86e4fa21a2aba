package com.bellevex.JswApp.entity

/** A page of 聚师说 posts: a column's (getJssContentList) or the user's collected ones. */
class RespJsContentListBean(
    val code: Int = 0,
    val message: String? = null,
    val `data`: Data? = null
) {

    class Data(
        val records: MutableList<Record>? = null
    ) {

        class Record(
            val authorName: String? = null,
            val id: String? = null,
            val publishTimeStr: String? = null,
            val title: String? = null,
            val type: String? = null
        )
    }
}
