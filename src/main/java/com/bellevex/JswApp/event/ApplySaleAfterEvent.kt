package com.bellevex.JswApp.event

/** An after-sale request was sent. */
class ApplySaleAfterEvent
