package com.bellevex.JswApp.entity

class RespAuditBean(
    var code: Int = 0,
    var message: String? = null,
    val `data`: Data? = null
) {

    class Data(
        val auditNote: String? = null
    )
}
