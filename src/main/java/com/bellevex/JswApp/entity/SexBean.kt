package com.bellevex.JswApp.entity

class SexBean(
    val getCode: String = "",
    val getSexName: String = ""
)
