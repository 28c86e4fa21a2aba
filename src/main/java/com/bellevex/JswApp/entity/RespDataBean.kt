/*
 * Code and message with data as one plain string, default "".
 */
package com.bellevex.JswApp.entity

class RespDataBean(
    val code: Int = 0,
    val message: String? = null,
    val `data`: String = ""
)
