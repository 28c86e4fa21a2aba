package com.bellevex.JswApp.entity

class RespProductBean(
    var code: Int = 0,
    var message: String? = null,
    val `data`: DataBean? = null
) {

    class DataBean(
        val keyId: String? = null,
        val keyName: String = "",
        val valList: String? = null
    )
}
