package com.bellevex.JswApp.event

/** The user logged in. */
class LoginSuccessEvent
