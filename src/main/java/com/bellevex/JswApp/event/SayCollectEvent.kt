package com.bellevex.JswApp.event

/** An article was collected. */
class SayCollectEvent(val id: String)
