package com.bellevex.JswApp.event

/** The interview lessons reload. */
class InterViewRefresh
