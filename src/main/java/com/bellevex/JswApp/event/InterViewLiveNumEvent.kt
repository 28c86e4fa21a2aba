package com.bellevex.JswApp.event

/** How many interview lessons a list holds. */
class InterViewLiveNumEvent(val liveType: String, val num: Int)
