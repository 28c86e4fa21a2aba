package com.bellevex.JswApp.entity

class RespExamReportListEntity(
    var code: Int = 0,
    var message: String? = null,
    val `data`: DataBean = DataBean()
) {

    class DataBean(
        val records: String? = null
    ) {

        class RecordsBean(
            val accuracy: String = "",
            val catg: String? = null,
            val id: String? = null,
            val relationId: String? = null,
            val relationType: String? = null,
            val subjectId: String? = null,
            val subtitle: String? = null,
            val title: String = ""
        )
    }
}
