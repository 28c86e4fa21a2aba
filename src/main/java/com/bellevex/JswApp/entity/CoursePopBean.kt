/*
 * Holds a status code, an optional message and one nullable Data; in it only hoverButtonImage
 * defaults to an empty string, and the rest may be null.
 */
package com.bellevex.JswApp.entity

class CoursePopBean(
    val code: Int = 0,
    val message: String? = null,
    val `data`: Data? = null
) {

    class Data(
        val hoverButtonImage: String = "",
        val hoverButtonState: String? = null,
        val id: String? = null,
        val jumpType: String? = null,
        val name: String? = null,
        val title: String? = null,
        val url: String? = null
    )
}
