package com.bellevex.JswApp.entity

class RespKeyValBean(
    var code: Int = 0,
    var message: String? = null,
    val `data`: MutableList<Data>? = null
) {

    class Data
}
