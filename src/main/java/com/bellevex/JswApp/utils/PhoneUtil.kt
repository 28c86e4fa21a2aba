package com.bellevex.JswApp.utils

/** Mainland mobile numbers: 11 digits starting with 1 and a second digit 3 to 9. */
object PhoneUtil {
    private val MOBILE = Regex("^1[3-9]\\d{9}$")

    @JvmStatic
    fun isMobileNO(mobile: String?): Boolean = mobile != null && MOBILE.matches(mobile.trim())
}
