package com.bellevex.JswApp.entity

class RespExamReportBean(
    var code: Int = 0,
    var message: String? = null,
    val `data`: DataBean? = null
) {

    class DataBean(
        val duration: String? = null,
        val examResult: String? = null,
        val examTopicTypes: String? = null,
        val relationId: String? = null,
        val score: String? = null,
        val scoreObjective: String? = null,
        val scoreSubjective: String? = null,
        val title: String? = null,
        val totalScore: String? = null
    ) {

        class ExamTopicTypesBean(
            val durationUser: String = "",
            val scoreTotle: String = "",
            val scoreUser: ScoreUserBean = ScoreUserBean(),
            val type: String = ""
        ) {

            class ScoreUserBean(
                val multiply: String = ""
            )
        }
    }
}
