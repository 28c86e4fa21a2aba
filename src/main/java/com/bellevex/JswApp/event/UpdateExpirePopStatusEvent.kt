package com.bellevex.JswApp.event

/** Coupons whose expiry popup was shown (ids joined by commas). */
class UpdateExpirePopStatusEvent(val ids: String)
