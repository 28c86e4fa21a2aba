package com.bellevex.JswApp.event

/** The guide overlay closed. */
class GuideCloseEvent
