/*
 * Holds a status code, an optional message and a nullable Data of duration and percentage strings;
 * only percentage can be reassigned.
 */
package com.bellevex.JswApp.entity

class ClassDurationBean(
    val code: Int = 0,
    val message: String? = null,
    val `data`: Data? = null
) {

    class Data(
        val grossDuration: String? = null,
        val grossDurationMeet: String? = null,
        var percentage: String? = null,
        val percentageMeet: String? = null
    )
}
