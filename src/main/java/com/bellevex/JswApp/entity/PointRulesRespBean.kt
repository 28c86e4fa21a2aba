package com.bellevex.JswApp.entity

class PointRulesRespBean(
    var code: Int = 0,
    var message: String? = null,
    val `data`: Data? = null
) {

    class Data(
        val numDay: String = "",
        val numWeek: String = "",
        val textExplain: String = ""
    )
}
