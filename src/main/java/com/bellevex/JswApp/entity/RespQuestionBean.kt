/*
 * Response for one question: content, photo, phone, handling state and time, reply text, reply and
 * start flags, and an integer type. data and every text field except phone and photo default to
 * non-null values.
 */
package com.bellevex.JswApp.entity

class RespQuestionBean(
    val code: Int = 0,
    val message: String? = null,
    val `data`: Data = Data()
) {

    class Data(
        val handleState: String = "",
        val handleTimeStr: String = "",
        val phoneZcyx: String? = null,
        val questionContent: String = "",
        val questionPhoto: String? = null,
        val replyContent: String = "",
        val replyOk: String = "",
        val startOk: String = "",
        val timeQuestionStr: String = "",
        val type: Int = 0
    )
}
