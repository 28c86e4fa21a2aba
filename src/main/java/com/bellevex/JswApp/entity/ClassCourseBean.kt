package com.bellevex.JswApp.entity

class ClassCourseBean(
    val code: Int = 0,
    val message: String? = null,
    val `data`: DataBean? = null
) {

    class DataBean(
        val records: MutableList<RecordsBean>? = null
    ) {

        class RecordsBean(
            var hasData: Boolean = false,
            val id: String = "",
            var isExpand: Boolean = false,
            val isHasData: Boolean = false,
            var listLesperiod: MutableList<ListLesperiodBean> = ArrayList(),
            val name: String = "",
            var showTag: String = ""
        )
    }
}
