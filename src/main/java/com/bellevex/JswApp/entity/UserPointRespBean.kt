/*
 * Holds a code and message, with nullable data giving an Int pointNum that defaults to 0.
 */
package com.bellevex.JswApp.entity

class UserPointRespBean(
    val code: Int = 0,
    val message: String? = null,
    val `data`: Data? = null
) {

    class Data(
        val pointNum: Int = 0
    )
}
