package com.bellevex.JswApp.entity

class RespNewMessageBean(
    val code: Int = 0,
    val message: String? = null,
    val isData: Boolean = false
)
