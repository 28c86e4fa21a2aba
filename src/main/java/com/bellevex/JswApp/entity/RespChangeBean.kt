/*
 * data is declared non-null with an empty Data default; both of its order ids may be null.
 */
package com.bellevex.JswApp.entity

class RespChangeBean(
    val code: Int = 0,
    val message: String? = null,
    val `data`: Data = Data()
) {

    class Data(
        val orderId: String? = null,
        val originalSkuId: String? = null
    )
}
