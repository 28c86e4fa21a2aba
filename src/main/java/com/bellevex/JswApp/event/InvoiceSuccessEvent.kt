package com.bellevex.JswApp.event

/** An invoice was requested. */
class InvoiceSuccessEvent
