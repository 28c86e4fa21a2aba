/*
 * Response with only a status code, messages and a success flag; it carries no data.
 */
package com.bellevex.JswApp.entity

class RespMiniClassAdvanceBean(
    val code: Int = 0,
    val message: String? = null,
    val errMsg: String = "",
    val success: Boolean = false
)
