package com.bellevex.JswApp.entity

class RespBaseBean(
    var code: Int = 0,
    var message: String? = null
)
