package com.bellevex.JswApp.entity

class RespSmsLoginBean(
    var code: Int = 0,
    var message: String? = null,
    val `data`: Data = Data()
) {

    class Data(
        val access_token: String = "",
        val cc_token: String = "",
        val refresh_token: String = ""
    )
}
