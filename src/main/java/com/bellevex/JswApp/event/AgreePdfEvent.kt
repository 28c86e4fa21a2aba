package com.bellevex.JswApp.event

/** The agreement page closed: whether it was agreed to, and whether this was the first opening. */
class AgreePdfEvent(val agree: Boolean, val isFirst: Boolean)
