package com.bellevex.JswApp.entity

class ReportBean(
    var code: Int = 0,
    var message: String? = null,
    val `data`: Data? = null
) {

    class Data(
        val accuracy: String? = null,
        val averageAccuracy: String = "",
        val duration: String = "",
        val examResult: MutableList<ExamResult> = ArrayList(),
        val insertDate: String? = null,
        val lastAccuracy: String = ""
    ) {

        class ExamResult
    }
}
