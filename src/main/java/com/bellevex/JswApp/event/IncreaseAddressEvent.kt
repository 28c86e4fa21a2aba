package com.bellevex.JswApp.event

/** An address was added or edited. */
class IncreaseAddressEvent
