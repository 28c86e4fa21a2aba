package com.bellevex.JswApp.entity

class CatgBean(
    val id: String = "",
    val name: String = ""
)
