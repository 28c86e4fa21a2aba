package com.bellevex.JswApp.event

/** The user logged out. */
class LoginOutEvent
