package com.bellevex.JswApp.event

/** A Q&A answer was rated. */
class AskCommentEvent
