package com.bellevex.JswApp.event

/** The check-in centre reloads. */
class CardCenterRefreshEvent
