package com.bellevex.JswApp.entity

class MockSubjectBean(
    var code: Int = 0,
    var message: String? = null,
    val `data`: DataBean? = null
) {

    class DataBean(
        val allowEnroll: Int = 0,
        val imageBackgroundApp: String? = null,
        val mockExampapers: String? = null,
        val name: String? = null,
        val peopleNum: String? = null,
        val signUp: String? = null
    ) {

        class MockExampapersBean(
            val endTime: String? = null,
            val examPaperId: String? = null,
            val examPaperTitle: String? = null,
            val examState: String? = null,
            val id: String? = null,
            val lesperiod: LesperiodBean? = null,
            val startTime: String? = null,
            val userExamId: String? = null,
            val userExamState: String? = null
        ) {

            class LesperiodBean(
                val id: String = "",
                val status: String? = null
            )
        }
    }
}
