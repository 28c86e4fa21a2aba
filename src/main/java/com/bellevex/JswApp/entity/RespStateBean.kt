package com.bellevex.JswApp.entity

class RespStateBean(
    var code: Int = 0,
    var message: String? = null
)
