package com.bellevex.JswApp.entity

class OrderAddressAlrtInfo(
    var code: Int = 0,
    var message: String? = null,
    val `data`: MutableList<DataBean>? = null,
    val errMsg: String = ""
) {

    class DataBean(
        val id: String = "",
        val skuName: String = ""
    )
}
