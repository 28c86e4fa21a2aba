package com.bellevex.JswApp.entity

class MiniClazzNoticeBean(
    var code: Int = 0,
    var message: String? = null,
    val `data`: String? = null
)
