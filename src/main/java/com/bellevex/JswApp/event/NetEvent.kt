package com.bellevex.JswApp.event

/** The network state (-1 none, 0 mobile, 1 Wi-Fi). */
class NetEvent(val code: Int)
