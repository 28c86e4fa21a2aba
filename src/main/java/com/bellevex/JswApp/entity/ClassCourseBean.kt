package com.bellevex.JswApp.entity

class ClassCourseBean(
    var code: Int = 0,
    var message: String? = null,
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
            val name: String? = null,
            var showTag: String = ""
        )
    }
}
