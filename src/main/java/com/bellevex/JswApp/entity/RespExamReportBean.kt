/*
 * An exam report: duration, result, title, overall and total score, objective and subjective
 * scores, and for each topic type the user's time and score against that type's total. Scores are
 * BigDecimal, so decimal values keep their exact digits; the per-type scores default to zero.
 */
package com.bellevex.JswApp.entity

import java.math.BigDecimal

class RespExamReportBean(
    val code: Int = 0,
    val message: String? = null,
    val `data`: DataBean? = null
) {

    class DataBean(
        val duration: String? = null,
        val examResult: String? = null,
        val examTopicTypes: MutableList<ExamTopicTypesBean>? = null,
        val relationId: String? = null,
        val score: BigDecimal? = null,
        val scoreObjective: String? = null,
        val scoreSubjective: String? = null,
        val title: String? = null,
        val totalScore: BigDecimal? = null
    ) {

        class ExamTopicTypesBean(
            val durationUser: Int = 0,
            val scoreTotle: BigDecimal = BigDecimal.ZERO,
            val scoreUser: BigDecimal = BigDecimal.ZERO,
            val type: String = ""
        )
    }
}
