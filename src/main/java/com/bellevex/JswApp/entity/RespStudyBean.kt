package com.bellevex.JswApp.entity

class RespStudyBean(
    val code: Int = 0,
    val message: String? = null,
    val isData: Boolean = false
)
