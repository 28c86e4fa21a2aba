package com.bellevex.JswApp.event

import com.haibin.calendarview.Calendar

/** The days to mark in the calendar (sticky). */
class CalendarDayEvent(val map: Map<String, Calendar>)
