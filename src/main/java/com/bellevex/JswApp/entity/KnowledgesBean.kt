/*
 * Holds a status code, an optional message and a nullable list of content strings.
 */
package com.bellevex.JswApp.entity

class KnowledgesBean(
    val code: Int = 0,
    val message: String? = null,
    val `data`: MutableList<DataBean>? = null
) {

    class DataBean(
        val content: String? = null
    )
}
