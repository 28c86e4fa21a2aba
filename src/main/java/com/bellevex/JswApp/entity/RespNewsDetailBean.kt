package com.bellevex.JswApp.entity

class RespNewsDetailBean(
    var code: Int = 0,
    var message: String? = null,
    val `data`: Data? = null
) {

    class Data(
        val descDetail: String = "",
        val lastUpdateDate: String? = null,
        val praiseTotal: String? = null,
        val readTotal: String? = null,
        val title: String? = null
    )
}
