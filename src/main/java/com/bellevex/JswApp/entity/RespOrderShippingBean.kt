package com.bellevex.JswApp.entity

class RespOrderShippingBean(
    var code: Int = 0,
    var message: String? = null,
    val `data`: Data? = null
) {

    class Data(
        val content: String? = null
    )
}
