package com.bellevex.JswApp.entity

class CheckLogRespBean(
    var code: Int = 0,
    var message: String? = null,
    val `data`: Data? = null
) {

    class Data(
        val continuousDay: String? = null,
        val continuousIntegral: String = "",
        val cumulativeDay: String? = null,
        val isContinuous: String? = null
    )
}
