package com.bellevex.JswApp.entity

class RespMiniClassAdvanceBean(
    var code: Int = 0,
    var message: String? = null,
    val errMsg: String = ""
)
