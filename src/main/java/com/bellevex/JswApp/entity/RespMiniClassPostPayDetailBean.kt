package com.bellevex.JswApp.entity

class RespMiniClassPostPayDetailBean(
    var code: Int = 0,
    var message: String? = null,
    val `data`: String? = null,
    val errMsg: String = ""
)
