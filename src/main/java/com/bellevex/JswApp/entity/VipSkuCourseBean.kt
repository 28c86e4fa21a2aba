package com.bellevex.JswApp.entity

class VipSkuCourseBean(
    var code: Int = 0,
    var message: String? = null,
    val `data`: MutableList<Data> = ArrayList()
) {

    class Data(
        val id: String = "",
        var priceSale: String = ""
    )
}
