/*
 * The bare result: an Int code and a message that may be null.
 */
package com.bellevex.JswApp.entity

class RespBaseBean(
    val code: Int = 0,
    val message: String? = null
)
