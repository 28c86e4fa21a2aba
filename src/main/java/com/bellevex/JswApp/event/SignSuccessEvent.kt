package com.bellevex.JswApp.event

/** An agreement was signed. */
class SignSuccessEvent
