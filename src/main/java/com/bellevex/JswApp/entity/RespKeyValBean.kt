package com.bellevex.JswApp.entity

/** getKvTexts: the texts of the asked key/values, in order. */
class RespKeyValBean(
    val code: Int = 0,
    val message: String? = null,
    val `data`: MutableList<String>? = null
)
