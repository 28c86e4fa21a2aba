package com.bellevex.JswApp.event

/** The mock exam is left. */
class OutMockEvent
