package com.bellevex.JswApp.event

/** The stars and text of a feedback rating. */
class CommentInfoEvent(val startNum: Int, val startContent: String?)
