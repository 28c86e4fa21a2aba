package com.bellevex.JswApp.event

/** A refund finished. */
class RefundFinishEvent
