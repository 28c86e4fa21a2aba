package com.bellevex.JswApp.event

/** An order was paid. */
class PaySuccessEvent
