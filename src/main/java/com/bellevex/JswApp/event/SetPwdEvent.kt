package com.bellevex.JswApp.event

/** The captcha result for setting a password. */
class SetPwdEvent(val randstr: String, val ticket: String)
