package com.bellevex.JswApp.entity

class RespSpecialClassBean(
    var code: Int = 0,
    var message: String? = null,
    val `data`: DataBean? = null
) {

    class DataBean
}
