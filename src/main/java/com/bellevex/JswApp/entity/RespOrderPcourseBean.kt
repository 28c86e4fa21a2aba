package com.bellevex.JswApp.entity

class RespOrderPcourseBean(
    var code: Int = 0,
    var message: String? = null,
    val `data`: Data? = null,
    val errMsg: String = ""
) {

    class Data(
        val lesperiodId: String? = null,
        val skuId: String? = null
    )
}
