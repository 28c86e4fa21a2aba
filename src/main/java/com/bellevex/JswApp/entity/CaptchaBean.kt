package com.bellevex.JswApp.entity

class CaptchaBean(
    var code: Int = 0,
    var message: String? = null,
    val `data`: Data? = null
) {

    class Data(
        val captchaCode: String? = null
    )
}
