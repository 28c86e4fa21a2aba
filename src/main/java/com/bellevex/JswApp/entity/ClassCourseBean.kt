/*
 * A server reply with a page of course groups, each holding its lessons.
 */
package com.bellevex.JswApp.entity

class ClassCourseBean(
    val code: Int = 0,
    val message: String? = null,
    val `data`: DataBean? = null
) {

    class DataBean(
        val records: MutableList<RecordsBean>? = null
    ) {

        /**
         * isExpand, hasData, listLesperiod and showTag are var, so they can change after parsing.
         * listLesperiod starts as an empty list when the reply leaves it out.
         */
        class RecordsBean(
            var hasData: Boolean = false,
            val id: String = "",
            var isExpand: Boolean = false,
            var listLesperiod: MutableList<ListLesperiodBean> = ArrayList(),
            val name: String = "",
            var showTag: String = ""
        ) {
            /** The group's lessons are loaded (set as hasData by the lesson observers). */
            val isHasData: Boolean get() = hasData
        }
    }
}
