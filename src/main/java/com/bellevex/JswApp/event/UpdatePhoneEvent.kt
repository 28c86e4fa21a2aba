package com.bellevex.JswApp.event

/** The phone number changed. */
class UpdatePhoneEvent
