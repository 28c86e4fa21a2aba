package com.bellevex.JswApp.entity

class ActConfigBean(
    var code: Int = 0,
    var message: String? = null,
    val `data`: Data? = null,
    val timestamp: String = ""
) {

    class Data(
        val actEndTime: String = "",
        val actType: Int = 0,
        var advanceEndTime: String? = null,
        var advanceStartTime: String? = null,
        val basePayAmt: String = "",
        val discount: String = "",
        var paymentEndTime: String? = null,
        var paymentStartTime: String? = null,
        var paymentTimeStatus: String = "",
        val type: Int = 0
    )
}
