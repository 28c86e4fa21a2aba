package com.bellevex.JswApp.entity

class BeanManinGift(
    var code: Int = 0,
    var message: String? = null,
    val `data`: Data? = null
) {

    class Data(
        val id: String = "",
        val productSkuId: String? = null,
        val skuName: String = ""
    )
}
