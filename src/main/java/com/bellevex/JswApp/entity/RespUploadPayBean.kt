package com.bellevex.JswApp.entity

class RespUploadPayBean(
    var code: Int = 0,
    var message: String? = null,
    val `data`: String = ""
)
