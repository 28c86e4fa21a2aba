package com.bellevex.JswApp.entity

class CouponBean(
    var code: Int = 0,
    var message: String? = null,
    val `data`: String? = null
)
