/*
 * A list of past reports, each with title, subtitle, accuracy, id, and relation and subject ids.
 * data defaults to an empty DataBean, but its records may still be null.
 */
package com.bellevex.JswApp.entity

class RespExamReportListEntity(
    val code: Int = 0,
    val message: String? = null,
    val `data`: DataBean = DataBean()
) {

    class DataBean(
        val records: MutableList<RecordsBean>? = null
    ) {

        class RecordsBean(
            val accuracy: String = "",
            val catg: String? = null,
            val id: String = "",
            val relationId: String? = null,
            val relationType: String? = null,
            val subjectId: String? = null,
            val subtitle: String = "",
            val title: String = ""
        )
    }
}
