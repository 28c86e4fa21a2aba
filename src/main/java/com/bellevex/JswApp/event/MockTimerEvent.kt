package com.bellevex.JswApp.event

/** The mock exam time left, in milliseconds. */
class MockTimerEvent(val time: Long)
