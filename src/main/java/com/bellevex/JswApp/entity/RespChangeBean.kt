package com.bellevex.JswApp.entity

class RespChangeBean(
    var code: Int = 0,
    var message: String? = null,
    val `data`: Data = Data()
) {

    class Data(
        val orderId: String? = null,
        val originalSkuId: String? = null
    )
}
