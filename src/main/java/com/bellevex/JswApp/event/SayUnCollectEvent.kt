package com.bellevex.JswApp.event

/** An article was uncollected. */
class SayUnCollectEvent(val id: String)
