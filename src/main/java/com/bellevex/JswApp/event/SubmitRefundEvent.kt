package com.bellevex.JswApp.event

/** A refund request was sent. */
class SubmitRefundEvent
