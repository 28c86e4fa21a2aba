/*
 * Holds a status code, a message, error text, a success flag and a nullable Data carrying one id.
 */
package com.bellevex.JswApp.entity

class MockSignBean(
    val code: Int = 0,
    val message: String? = null,
    val `data`: Data? = null,
    val errMsg: String = "",
    val success: Boolean = false
) {

    class Data(
        val id: String = ""
    )
}
