/*
 * Result code and message with one optional audit note text.
 */
package com.bellevex.JswApp.entity

class RespAuditBean(
    val code: Int = 0,
    val message: String? = null,
    val `data`: Data? = null
) {

    class Data(
        val auditNote: String? = null
    )
}
