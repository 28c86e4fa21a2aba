package com.bellevex.JswApp.entity

class AppDrawRespBean(
    var code: Int = 0,
    var message: String? = null,
    val `data`: Data? = null
) {

    class Data(
        val actBannerImg: String = ""
    )
}
