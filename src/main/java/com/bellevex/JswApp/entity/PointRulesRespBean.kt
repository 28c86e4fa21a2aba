/*
 * Result code and message, with data holding day and week counts as strings and an explanation
 * text.
 */
package com.bellevex.JswApp.entity

class PointRulesRespBean(
    val code: Int = 0,
    val message: String? = null,
    val `data`: Data? = null
) {

    class Data(
        val numDay: String = "",
        val numWeek: String = "",
        val textExplain: String = ""
    )
}
