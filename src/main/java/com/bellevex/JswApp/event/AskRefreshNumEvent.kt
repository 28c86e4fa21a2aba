package com.bellevex.JswApp.event

/** The remaining number of questions changed. */
class AskRefreshNumEvent(val num: Int)
