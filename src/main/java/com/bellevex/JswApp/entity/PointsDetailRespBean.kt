package com.bellevex.JswApp.entity

class PointsDetailRespBean(
    var code: Int = 0,
    var message: String? = null,
    val `data`: Data? = null
) {

    class Data(
        val exchange: String = "",
        val exchangeIntroduction: String = "",
        val goodsImg: String = "",
        val goodsName: String = "",
        val goodsType: String = "",
        val id: String = "",
        val pointNum: String = "",
        val ruleExplain: String = "",
        val stockNum: Int = 0
    )
}
