package com.bellevex.JswApp.event

/** A check-in was done from the points centre. */
class IntegralDoCardEvent
