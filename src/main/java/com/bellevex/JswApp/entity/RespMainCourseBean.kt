/*
 * Response listing course products with sale price, deposit, buyers, cover, lesson and check
 * counts, and activation and expiry times. timestamp and several product fields are var, so
 * callers can overwrite them after parsing.
 */
package com.bellevex.JswApp.entity

class RespMainCourseBean(
    val code: Int = 0,
    val message: String? = null,
    val `data`: MutableList<DataBean>? = null,
    val errMsg: String = "",
    var timestamp: String = "",
    val success: Boolean = false
) {

    class DataBean(
        val actType: String = "",
        var addNum: Int = 0,
        val buyers: String = "",
        val ckTimes: Int? = null,
        val countdownDate: String = "",
        var cover: String = "",
        val deposit: String = "",
        val desc: String? = null,
        val id: String = "",
        val image: String = "",
        val lessons: Int? = null,
        val priceSale: String = "",
        val productActivateTime: String? = null,
        val productExpireTime: String? = null,
        var productName: String = "",
        val skuName: String = "",
        val spuType: String? = null,
        var code: String? = null
    )
}
