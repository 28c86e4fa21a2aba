package com.bellevex.JswApp.event

/** The student status was saved. */
class SendPersonalStatusEvent
