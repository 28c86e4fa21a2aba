/*
 * Response listing items with an id, title and creation day, plus an error message and success
 * flag.
 */
package com.bellevex.JswApp.entity

class RespListMock(
    val code: Int = 0,
    val message: String? = null,
    val `data`: MutableList<Data>? = null,
    val errMsg: String = "",
    val success: Boolean = false
) {

    class Data(
        val createDay: String? = null,
        val id: String? = null,
        val title: String? = null
    )
}
