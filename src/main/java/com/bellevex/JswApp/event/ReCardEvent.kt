package com.bellevex.JswApp.event

/** A missed check-in was made up. */
class ReCardEvent
