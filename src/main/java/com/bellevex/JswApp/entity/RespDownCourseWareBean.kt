package com.bellevex.JswApp.entity

class RespDownCourseWareBean(
    var code: Int = 0,
    var message: String? = null,
    val `data`: MutableList<DataBean>? = null
) {

    class DataBean(
        val examType: Int = 0,
        val id: String = "",
        var isCheck: Boolean = false,
        val listLesperiodDoc: MutableList<ListLesperiodDocBean>? = null,
        val name: String? = null
    ) {

        class ListLesperiodDocBean(
            val down: Int = 0,
            val id: String = "",
            val name: String? = null,
            val url: String = ""
        )
    }
}
