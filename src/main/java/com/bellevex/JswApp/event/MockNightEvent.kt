package com.bellevex.JswApp.event

/** The mock exam switched to night mode or back. */
class MockNightEvent(val isNight: Boolean)
