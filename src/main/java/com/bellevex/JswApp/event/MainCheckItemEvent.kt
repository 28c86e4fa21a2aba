package com.bellevex.JswApp.event

/** Asks the main screen to show a tab. */
class MainCheckItemEvent(val position: Int)
