package com.bellevex.JswApp.entity

class RespNewExpressBean(
    var code: Int = 0,
    var message: String? = null,
    val getCode: String = "",
    val getData: String = ""
)
