package com.bellevex.JswApp.entity

class RespStudyBean(
    var code: Int = 0,
    var message: String? = null,
    val isData: Boolean = false
)
