package com.bellevex.JswApp.event

/** The account was cancelled; screens holding the session close. */
class AccountCancelEvent
