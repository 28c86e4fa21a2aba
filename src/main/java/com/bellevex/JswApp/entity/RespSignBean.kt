/*
 * Holds a code and message, with nullable data giving a contractName and path.
 */
package com.bellevex.JswApp.entity

class RespSignBean(
    val code: Int = 0,
    val message: String? = null,
    val `data`: Data? = null
) {

    class Data(
        val contractName: String? = null,
        val path: String = ""
    )
}
