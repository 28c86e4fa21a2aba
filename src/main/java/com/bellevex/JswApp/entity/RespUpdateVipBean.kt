package com.bellevex.JswApp.entity

class RespUpdateVipBean(
    var code: Int = 0,
    var message: String? = null,
    val `data`: Data? = null
) {

    class Data(
        val id: String = "",
        val payAmt: String = "",
        val productSkuId: String = "",
        val signType: String = ""
    )
}
