package com.bellevex.JswApp.entity

class WeekBean(
    var code: Int = 0,
    var message: String? = null,
    val `data`: MutableList<DataBean>? = null
) {

    class DataBean(
        val day: String = "",
        var isCheck: Boolean = false,
        val status: String = "",
        val statusDay: String = "",
        val week: String = ""
    )
}
