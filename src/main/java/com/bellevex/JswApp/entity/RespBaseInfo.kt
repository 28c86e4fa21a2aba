/*
 * Code and message only; here message defaults to "" rather than null.
 */
package com.bellevex.JswApp.entity

class RespBaseInfo(
    val code: Int = 0,
    val message: String = ""
)
