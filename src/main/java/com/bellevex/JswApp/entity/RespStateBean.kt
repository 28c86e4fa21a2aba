/*
 * Holds only a code and a message, with no data part.
 */
package com.bellevex.JswApp.entity

class RespStateBean(
    val code: Int = 0,
    val message: String? = null
)
