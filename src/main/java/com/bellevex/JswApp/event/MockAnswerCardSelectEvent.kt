package com.bellevex.JswApp.event

/** A 1-based question number picked on the answer card. */
class MockAnswerCardSelectEvent(val position: Int)
