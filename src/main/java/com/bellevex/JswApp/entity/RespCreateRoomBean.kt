/*
 * Code and message with a sessionid string at the top level, default "".
 */
package com.bellevex.JswApp.entity

class RespCreateRoomBean(
    val code: Int = 0,
    val message: String? = null,
    val sessionid: String = ""
)
