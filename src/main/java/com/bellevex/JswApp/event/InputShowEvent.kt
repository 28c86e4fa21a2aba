package com.bellevex.JswApp.event

/** The input box opens. */
class InputShowEvent
