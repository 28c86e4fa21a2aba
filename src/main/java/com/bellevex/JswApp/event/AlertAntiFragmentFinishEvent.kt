package com.bellevex.JswApp.event

/** Asks the anti-addiction alert to close. */
class AlertAntiFragmentFinishEvent(val isFinish: Boolean = true)
