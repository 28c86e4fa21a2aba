package com.bellevex.JswApp.event

/** A question's score changed. */
class UpdateScoreEvent(val fatherPosition: Int)
