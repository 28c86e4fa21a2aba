package com.bellevex.JswApp.event

/** A refund agreement was signed. */
class RefundSignSuccessEvent
