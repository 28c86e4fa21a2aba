package com.bellevex.JswApp.entity

class RespProductUseBean(
    var code: Int = 0,
    var message: String? = null,
    val `data`: DataBean? = null
) {

    class DataBean(
        val keyValJson: String = "",
        val skuId: String? = null
    )
}
