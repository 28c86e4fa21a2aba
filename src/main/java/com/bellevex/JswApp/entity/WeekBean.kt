/*
 * Holds a code and message, with a nullable list of days. Each day has day, week, status and
 * statusDay, plus a var isCheck flag.
 */
package com.bellevex.JswApp.entity

class WeekBean(
    val code: Int = 0,
    val message: String? = null,
    val `data`: MutableList<DataBean>? = null
) {

    class DataBean(
        val day: String? = null,
        var isCheck: Boolean = false,
        val status: String = "",
        val statusDay: String? = null,
        val week: String = ""
    )
}
