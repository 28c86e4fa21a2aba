package com.bellevex.JswApp.event

/** Which tabs of the class page the guide points at. */
class MyClassDetailGuideEvent(val isOneFlag: Boolean, val isTwoFlag: Boolean, val isThreeFlag: Boolean, val isFourFlag: Boolean)
