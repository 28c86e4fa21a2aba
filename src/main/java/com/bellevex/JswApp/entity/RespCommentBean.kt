package com.bellevex.JswApp.entity

class RespCommentBean(
    var code: Int = 0,
    var message: String? = null,
    val `data`: MutableList<Data>? = null
) {

    class Data(
        val evaluateText: String = "",
        val listEvaluateTag: MutableList<ListEvaluateTag>? = null,
        val star: String = ""
    ) {

        class ListEvaluateTag(
            val star: String = ""
        )
    }
}
