package com.bellevex.JswApp.event

/** An article was praised; num is the new count. */
class SayPraiseEvent(val id: String, val num: String)
