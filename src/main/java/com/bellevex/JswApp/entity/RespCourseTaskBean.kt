/*
 * Course sections, each with a name, type, status, begin date and its lesson periods. isExpand is
 * a var that starts false, so a list can open and close sections without reloading.
 */
package com.bellevex.JswApp.entity

class RespCourseTaskBean(
    val code: Int = 0,
    val message: String? = null,
    val `data`: DataBean? = null
) {

    class DataBean(
        val records: List<RecordsBean>? = null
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
