/*
 * Holds a code and message, with nullable data giving an isFlag string and an orderId.
 */
package com.bellevex.JswApp.entity

class RespUndeterminedBean(
    val code: Int = 0,
    val message: String? = null,
    val `data`: Data? = null
) {

    class Data(
        val isFlag: String = "",
        val orderId: String? = null
    )
}
