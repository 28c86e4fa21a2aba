/*
 * Payment response carrying app id, merchant, partner and prepay ids, nonce, timestamp, signature
 * fields and a payInfo string.
 */
package com.bellevex.JswApp.entity

import com.google.gson.annotations.SerializedName

class RespOrderPayBean(
    val code: Int = 0,
    val message: String? = null,
    val `data`: Data? = null
) {

    class Data(
        val appid: String? = null,
        val merchant: String? = null,
        val noncestr: String? = null,
        val orderId: String? = null,
        @SerializedName("package") val packageX: String? = null,
        val partnerid: String? = null,
        val payInfo: String? = null,
        val prepayid: String? = null,
        val sgin: String? = null,
        var sign: String? = null,
        val timestamp: String? = null
    )
}
