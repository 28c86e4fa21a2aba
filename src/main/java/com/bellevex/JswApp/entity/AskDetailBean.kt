/*
 * A server reply with one ask's state: the answer time and answering user, the end type, whether
 * it is solved, and its evaluation and satisfaction.
 */
package com.bellevex.JswApp.entity

class AskDetailBean(
    val code: Int = 0,
    val message: String? = null,
    val `data`: Data? = null
) {

    class Data(
        val answerTime: String = "",
        var answerUserId: String = "",
        val endType: Int = 0,
        var evaluate: String? = null,
        val isSolve: String = "",
        var satisfaction: String = "",
        val state: Int = 0
    )
}
