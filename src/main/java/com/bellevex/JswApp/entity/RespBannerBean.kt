package com.bellevex.JswApp.entity

class RespBannerBean(
    var code: Int = 0,
    var message: String? = null,
    val `data`: MutableList<DataBean>? = null,
    val errMsg: String = ""
) {

    class DataBean(
        val imageUrl: String? = null,
        val jumpType: Int = 0,
        val link: String? = null,
        val name: String = "",
        val url: String = ""
    )
}
