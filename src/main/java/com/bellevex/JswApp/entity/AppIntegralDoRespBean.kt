package com.bellevex.JswApp.entity

class AppIntegralDoRespBean(
    var code: Int = 0,
    var message: String? = null,
    val `data`: MutableList<Data>? = null
) {

    class Data(
        val cycleLimit: Int = 0,
        val finishNum: Int = 0,
        val pointNum: String = "",
        val taskType: Int = 0
    )

    class Record(
        val cycleLimit: Int = 0,
        val finishNum: Int = 0,
        val id: String = "",
        val pointNum: String? = null,
        val showImg: String = "",
        val taskExplain: String? = null,
        val taskName: String? = null,
        val taskType: String = ""
    )
}
