package com.bellevex.JswApp.event

/** A refund request was withdrawn. */
class CancelRefundEvent
