package com.bellevex.JswApp.event

/** A calendar day (yyyy-M-d) was picked. */
class CalendarSelectEvent(val day: String)
