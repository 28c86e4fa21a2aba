/*
 * Holds a code and message, with non-null data carrying access, cc and refresh token strings that
 * are empty by default.
 */
package com.bellevex.JswApp.entity

class RespSmsLoginBean(
    val code: Int = 0,
    val message: String? = null,
    val `data`: Data = Data()
) {

    class Data(
        val access_token: String = "",
        val cc_token: String = "",
        val refresh_token: String = ""
    )
}
