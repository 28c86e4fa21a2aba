package com.bellevex.JswApp.event

/** The WeChat pay result (0 paid, -2 cancelled, else failed). */
class WeChatPayEvent(val code: Int)
