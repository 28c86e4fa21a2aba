package com.bellevex.JswApp.event

/** Coupons whose sent popup was shown (ids joined by commas). */
class UpdateSendPopStatusEvent(val ids: String)
