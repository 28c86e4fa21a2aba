/*
 * Code and message with a nullable list of day strings (dayTime).
 */
package com.bellevex.JswApp.entity

class RespDateBean(
    val code: Int = 0,
    val message: String? = null,
    val `data`: MutableList<Data>? = null
) {

    class Data(
        val dayTime: String = ""
    )
}
