/*
 * Groups of course documents: each group has an id, name and exam type, plus a list of documents
 * with id, name and url. isCheck is a var for selecting a group; data defaults to an empty list.
 */
package com.bellevex.JswApp.entity

class RespDownCourseWareBean(
    val code: Int = 0,
    val message: String? = null,
    val `data`: MutableList<DataBean> = ArrayList()
) {

    class DataBean(
        val examType: Int = 0,
        val id: String = "",
        var isCheck: Boolean = false,
        val listLesperiodDoc: MutableList<ListLesperiodDocBean>? = null,
        val name: String? = null
    ) {

        /**
         * down is a var Int, so its value can be changed in place after loading.
         */
        class ListLesperiodDocBean(
            var down: Int = 0,
            val id: String = "",
            val name: String? = null,
            val url: String = ""
        )
    }
}
