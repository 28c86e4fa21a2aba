package com.bellevex.JswApp.event

/** The first article tag was loaded. */
class SayTagEvent(val id: String?, val tagName: String?)
