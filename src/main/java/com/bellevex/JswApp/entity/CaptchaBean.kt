/*
 * A server reply whose data holds a nullable captcha code string.
 */
package com.bellevex.JswApp.entity

class CaptchaBean(
    val code: Int = 0,
    val message: String? = null,
    val `data`: Data? = null
) {

    class Data(
        val captchaCode: String? = null
    )
}
