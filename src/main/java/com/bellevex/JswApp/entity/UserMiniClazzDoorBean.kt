package com.bellevex.JswApp.entity

class UserMiniClazzDoorBean(
    var code: Int = 0,
    var message: String? = null,
    val isValidity: Boolean = false,
    val skuId: String = "",
    val spuType: Int = 0
)
