package com.bellevex.JswApp.event

/** Which parts of my classes the guide points at. */
class MyClassGuideEvent(val isLper: Boolean, val isText: Boolean, val isTc: Boolean, val isIv: Boolean)
