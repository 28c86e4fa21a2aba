package com.bellevex.JswApp.event

/** A re-send request changed. */
class UpdateSupplyAgainEvent
