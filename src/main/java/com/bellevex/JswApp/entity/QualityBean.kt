package com.bellevex.JswApp.entity

class QualityBean(
    var isCheck: Boolean = false,
    var title: String = "",
    var url: String = ""
)
