/*
 * A server reply carrying an activity's configuration in data, plus a code, a message and a
 * timestamp.
 */
package com.bellevex.JswApp.entity

class ActConfigBean(
    val code: Int = 0,
    val message: String? = null,
    val `data`: Data? = null,
    val timestamp: String = ""
) {

    /**
     * Amounts, discounts and times arrive as strings. The advance and payment window fields and
     * paymentTimeStatus are var, so they can be changed after parsing.
     */
    class Data(
        val actEndTime: String = "",
        val actType: Int = 0,
        var advanceEndTime: String = "",
        var advanceStartTime: String? = null,
        val basePayAmt: String = "",
        val countLimit: Int = 0,
        val deposit: String = "",
        val directReduction: String = "",
        val discount: String = "",
        val multiplesFactor: String? = null,
        var paymentEndTime: String = "",
        var paymentStartTime: String? = null,
        var paymentTimeStatus: Int = 0,
        val type: Int = 0
    )
}
