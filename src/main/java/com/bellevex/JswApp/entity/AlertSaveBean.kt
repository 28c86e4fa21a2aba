package com.bellevex.JswApp.entity

class AlertSaveBean(
    val date: String = "",
    var ids: MutableList<String> = ArrayList()
)
