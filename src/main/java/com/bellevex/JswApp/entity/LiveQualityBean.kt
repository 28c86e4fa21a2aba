package com.bellevex.JswApp.entity

class LiveQualityBean(
    var desc: String = "",
    var isCheck: String = "",
    var quality: String = ""
)
