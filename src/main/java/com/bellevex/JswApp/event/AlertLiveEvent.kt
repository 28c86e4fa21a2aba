package com.bellevex.JswApp.event

/** Asks the main screen to enter a live lesson. */
class AlertLiveEvent(val lesperiodId: String, val skuId: String, val isPublic: Boolean)
