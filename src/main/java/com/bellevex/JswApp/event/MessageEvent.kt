package com.bellevex.JswApp.event

/** A message with a type, a code and text (WeChat auth: type 200, code 201 with the auth code). */
class MessageEvent(val type: Int, val code: Int, data: String?) {
    val data: String = data ?: ""
}
