package com.bellevex.JswApp.event

/** A feedback reply was rated. */
class CommentFeedBackEvent
