package com.bellevex.JswApp.event

/** The mock exam is handed in. */
class SendMockEvent
