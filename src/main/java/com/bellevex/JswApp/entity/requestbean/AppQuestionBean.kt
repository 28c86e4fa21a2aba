/*
 * Holds sixteen nullable fields, all null by default: the question content and photo, the reply
 * and replyOk, the handling state and times, and the phones. It also holds the Int startNum with
 * its text startContent and startOk.
 */
package com.bellevex.JswApp.entity.requestbean

class AppQuestionBean(
    val id: String? = null,
    val type: Int? = null,
    val content: String? = null,
    val phone: String? = null,
    val picture: String? = null,
    val handleState: String? = null,
    val handleTimeStr: String? = null,
    val phoneZcyx: String? = null,
    val questionContent: String? = null,
    val questionPhoto: String? = null,
    val replyContent: String? = null,
    val replyOk: String? = null,
    val timeQuestionStr: String? = null,
    val startNum: Int? = null,
    val startContent: String? = null,
    val startOk: String? = null
)
