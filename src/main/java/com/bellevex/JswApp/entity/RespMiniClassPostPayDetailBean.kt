/*
 * Response whose data is a list of untyped entries, with a success flag.
 */
package com.bellevex.JswApp.entity

class RespMiniClassPostPayDetailBean(
    val code: Int = 0,
    val message: String? = null,
    val `data`: List<Any>? = null,
    val errMsg: String = "",
    val success: Boolean = false
)
