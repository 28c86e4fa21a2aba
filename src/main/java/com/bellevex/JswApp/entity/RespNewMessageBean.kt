package com.bellevex.JswApp.entity

class RespNewMessageBean(
    var code: Int = 0,
    var message: String? = null,
    val isData: Boolean = false
)
