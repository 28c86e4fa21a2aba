package com.bellevex.JswApp.entity

class RespWeChatCodeBean(
    var code: Int = 0,
    var message: String? = null,
    val `data`: Data? = null,
    val extra: ExtraBean? = null
) {

    class Data(
        val access_token: String? = null,
        val cc_token: String = "",
        val refresh_token: String? = null
    )

    class ExtraBean(
        val unionId: String? = null
    )
}
