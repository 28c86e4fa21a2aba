package com.bellevex.JswApp.entity

class RespCourseTaskBean(
    var code: Int = 0,
    var message: String? = null,
    val `data`: DataBean? = null
) {

    class DataBean(
        val records: String? = null
    ) {

        class RecordsBean(
            val beginDate: String? = null,
            var isExpand: Boolean = false,
            val listLesperiod: MutableList<ListLesperiodBean>? = null,
            val name: String? = null,
            val status: String? = null,
            val type: String = ""
        )
    }
}
