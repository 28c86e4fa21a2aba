package com.bellevex.JswApp.entity

class RespMainCourseBean(
    var code: Int = 0,
    var message: String? = null,
    val `data`: MutableList<DataBean>? = null,
    val errMsg: String = "",
    var timestamp: String = ""
) {

    class DataBean(
        val actType: String = "",
        var addNum: String = "",
        val buyers: String = "",
        val ckTimes: String? = null,
        val countdownDate: String = "",
        var cover: String = "",
        val deposit: String = "",
        val desc: String? = null,
        val id: String = "",
        val image: String = "",
        val lessons: String? = null,
        val priceSale: String = "",
        val productActivateTime: String? = null,
        val productExpireTime: String? = null,
        var productName: String = "",
        val skuName: String? = null,
        val spuType: String? = null
    )
}
