package com.bellevex.JswApp.entity

class RespNumCourseBean(
    var code: Int = 0,
    var message: String? = null,
    val userId: String? = null
)
