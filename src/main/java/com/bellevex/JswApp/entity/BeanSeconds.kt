package com.bellevex.JswApp.entity

class BeanSeconds(
    var code: Int = 0,
    var message: String? = null,
    val errMsg: String = ""
)
