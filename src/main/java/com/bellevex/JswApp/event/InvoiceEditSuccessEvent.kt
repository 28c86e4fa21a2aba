package com.bellevex.JswApp.event

/** An invoice was edited. */
class InvoiceEditSuccessEvent
