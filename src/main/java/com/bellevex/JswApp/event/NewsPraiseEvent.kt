package com.bellevex.JswApp.event

/** A news item was praised. */
class NewsPraiseEvent
