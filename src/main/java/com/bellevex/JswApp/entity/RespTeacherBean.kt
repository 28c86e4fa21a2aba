/*
 * Holds a code and message, with nullable data giving a nickname and photoUrl.
 */
package com.bellevex.JswApp.entity

class RespTeacherBean(
    val code: Int = 0,
    val message: String? = null,
    val `data`: Data? = null
) {

    class Data(
        val nickname: String? = null,
        val photoUrl: String = ""
    )
}
