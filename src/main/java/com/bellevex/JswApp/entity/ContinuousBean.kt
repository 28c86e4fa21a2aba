package com.bellevex.JswApp.entity

class ContinuousBean(
    var code: Int = 0,
    var message: String? = null,
    val `data`: String = ""
)
