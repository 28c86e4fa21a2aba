package com.bellevex.JswApp.entity

class SpeedBean(
    val getTitle: String = "",
    var isCheck: String = "",
    val setCheck: String = "",
    val setTitle: String = "",
    var title: String = ""
)
