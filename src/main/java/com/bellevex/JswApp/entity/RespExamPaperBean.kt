/*
 * Code and message with a paper's average score, top score, ranking and total, all nullable
 * strings.
 */
package com.bellevex.JswApp.entity

class RespExamPaperBean(
    val code: Int = 0,
    val message: String? = null,
    val `data`: Data? = null
) {

    class Data(
        val averageScore: String? = null,
        val maxScore: String? = null,
        val ranking: String? = null,
        val totleNum: String? = null
    )
}
