package com.bellevex.JswApp.event

/** An SMS code was sent. */
class SendCodeEvent
