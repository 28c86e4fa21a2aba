package com.bellevex.JswApp.event

/** Whether the user took the microphone. */
class InterViewRobTagEvent(val isRob: Boolean)
