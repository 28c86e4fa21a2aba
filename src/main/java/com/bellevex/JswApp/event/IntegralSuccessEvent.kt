package com.bellevex.JswApp.event

/** Points goods were exchanged. */
class IntegralSuccessEvent
