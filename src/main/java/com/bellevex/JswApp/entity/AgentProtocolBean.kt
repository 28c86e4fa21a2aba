/*
 * A server reply with a code, a message, an error text and a success flag.
 */
package com.bellevex.JswApp.entity

class AgentProtocolBean(
    val code: Int = 0,
    val message: String? = null,
    val errMsg: String = "",
    val success: Boolean = false
)
