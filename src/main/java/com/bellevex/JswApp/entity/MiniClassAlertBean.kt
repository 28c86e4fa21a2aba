package com.bellevex.JswApp.entity

class MiniClassAlertBean(
    var code: Int = 0,
    var message: String? = null,
    val `data`: MutableList<DataBean>? = null,
    val errMsg: String = ""
) {

    class DataBean(
        val abstracts: String? = null,
        val skuId: String = "",
        val skuName: String? = null
    )
}
