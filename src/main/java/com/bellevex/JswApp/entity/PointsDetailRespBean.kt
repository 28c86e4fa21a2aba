/*
 * Result code and message around one goods item's detail: name, image, type, point price, stock,
 * and its exchange and rule texts. Fields left out of the input keep "" or 0.
 */
package com.bellevex.JswApp.entity

class PointsDetailRespBean(
    val code: Int = 0,
    val message: String? = null,
    val `data`: Data? = null
) {

    class Data(
        val exchange: String = "",
        val exchangeIntroduction: String = "",
        val goodsImg: String = "",
        val goodsName: String = "",
        val goodsType: Int = 0,
        val id: String = "",
        val pointNum: Int = 0,
        val ruleExplain: String = "",
        val stockNum: Int = 0
    )
}
