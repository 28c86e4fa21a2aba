/*
 * Holds a code and message, with nullable data giving id, payAmt, productSkuId and signType, all
 * as strings.
 */
package com.bellevex.JswApp.entity

class RespUpdateVipBean(
    val code: Int = 0,
    val message: String? = null,
    val `data`: Data? = null
) {

    class Data(
        val id: String = "",
        val payAmt: String = "",
        val productSkuId: String = "",
        val signType: String = ""
    )
}
