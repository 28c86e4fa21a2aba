package com.bellevex.JswApp.event

/** An option was picked in a child question. */
class TopicItemSelectEvent(val position: Int, val fatherPosition: Int)
