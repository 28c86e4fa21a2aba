package com.bellevex.JswApp.event

/** A feedback message was sent; the feedback list reloads. */
class AddFeedBackEvent
