package com.bellevex.JswApp.entity

class ClassProgressBean(
    var duration: String = "",
    var percentage: String = "",
    var title: String = ""
)
