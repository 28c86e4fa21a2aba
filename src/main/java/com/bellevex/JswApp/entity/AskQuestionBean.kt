/*
 * A server reply whose data is a single nullable string.
 */
package com.bellevex.JswApp.entity

class AskQuestionBean(
    val code: Int = 0,
    val message: String? = null,
    val `data`: String? = null
)
