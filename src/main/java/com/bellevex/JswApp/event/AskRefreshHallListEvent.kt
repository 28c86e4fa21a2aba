package com.bellevex.JswApp.event

/** The Q&A hall list reloads. */
class AskRefreshHallListEvent
