package com.bellevex.JswApp.entity

class MainAlertAnitBean(
    var code: Int = 0,
    var message: String? = null,
    val `data`: String? = null
)
