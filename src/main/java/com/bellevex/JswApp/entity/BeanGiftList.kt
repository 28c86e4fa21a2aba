package com.bellevex.JswApp.entity

class BeanGiftList(
    var code: Int = 0,
    var message: String? = null,
    val `data`: Data? = null
) {

    class Data(
        val have: Int = 0,
        val id: String = "",
        val image: String = "",
        var isChoose: Boolean = false,
        val priceView: String = "",
        val skuName: String = ""
    )
}
