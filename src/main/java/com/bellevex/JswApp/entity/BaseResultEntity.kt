package com.bellevex.JswApp.entity

class BaseResultEntity(
    var code: Int = 0,
    var message: String? = null
)
