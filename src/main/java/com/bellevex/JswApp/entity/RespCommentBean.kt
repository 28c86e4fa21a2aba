/*
 * Result code and message around a list of comments. Each comment has its text, a star value and a
 * list of tags, and each tag carries its own star, id and text.
 */
package com.bellevex.JswApp.entity

class RespCommentBean(
    val code: Int = 0,
    val message: String? = null,
    val `data`: MutableList<Data>? = null
) {

    class Data(
        val evaluateText: String = "",
        val listEvaluateTag: MutableList<ListEvaluateTag> = ArrayList(),
        val star: String = ""
    ) {

        class ListEvaluateTag(
            val star: String = "",
            val id: String = "",
            val tagText: String = ""
        )
    }
}
