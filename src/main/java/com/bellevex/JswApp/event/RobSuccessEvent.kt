package com.bellevex.JswApp.event

/** The microphone was taken. */
class RobSuccessEvent
