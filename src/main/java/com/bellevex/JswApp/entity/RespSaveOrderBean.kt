/*
 * Holds a code, a message and a non-null data with id and payAmt strings.
 */
package com.bellevex.JswApp.entity

class RespSaveOrderBean(
    val code: Int = 0,
    val message: String? = null,
    val `data`: Data = Data()
) {

    class Data(
        val id: String = "",
        val payAmt: String = ""
    )
}
