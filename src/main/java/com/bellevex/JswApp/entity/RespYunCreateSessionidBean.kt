/*
 * Holds a code, message, errMsg and success flag, with nullable data holding yunLiveCode.
 */
package com.bellevex.JswApp.entity

class RespYunCreateSessionidBean(
    val code: Int = 0,
    val message: String? = null,
    val `data`: Data? = null,
    val errMsg: String = "",
    val success: Boolean = false
) {

    class Data(
        val yunLiveCode: String? = null
    )
}
