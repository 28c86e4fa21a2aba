package com.bellevex.JswApp.entity

class SignOrderBean(
    var code: Int = 0,
    var message: String? = null,
    val `data`: MutableList<DataBean>? = null,
    val errMsg: String = ""
) {

    class DataBean(
        val id: String? = null,
        val productType: String? = null,
        val signType: String = ""
    )
}
