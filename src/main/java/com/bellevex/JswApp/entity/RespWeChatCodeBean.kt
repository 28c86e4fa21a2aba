/*
 * Holds a code and message, with nullable token data (access, cc and refresh tokens) and a
 * separate nullable extra carrying unionId.
 */
package com.bellevex.JswApp.entity

class RespWeChatCodeBean(
    val code: Int = 0,
    val message: String? = null,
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
