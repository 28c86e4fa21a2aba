package com.bellevex.JswApp.entity

class RespBaseInfo(
    var code: Int = 0,
    var message: String? = null
)
