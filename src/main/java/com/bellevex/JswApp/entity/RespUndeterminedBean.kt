package com.bellevex.JswApp.entity

class RespUndeterminedBean(
    var code: Int = 0,
    var message: String? = null,
    val `data`: Data? = null
) {

    class Data(
        val isFlag: String = "",
        val orderId: String? = null
    )
}
