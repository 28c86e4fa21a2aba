/*
 * Holds three strings, randstr, ret and ticket, each empty by default.
 */
package com.bellevex.JswApp.entity

class JsBridgeBean(
    val randstr: String = "",
    val ret: String = "",
    val ticket: String = ""
)
