/*
 * Holds a status code, an optional message and a nullable list of name and url pairs.
 */
package com.bellevex.JswApp.entity

class CourseLesperiodBean(
    val code: Int = 0,
    val message: String? = null,
    val `data`: MutableList<Data>? = null
) {

    class Data(
        val name: String = "",
        val url: String = ""
    )
}
