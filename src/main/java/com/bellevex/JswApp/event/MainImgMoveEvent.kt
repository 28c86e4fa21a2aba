package com.bellevex.JswApp.event

/** The floating image on the main screen hides (true) or shows. */
class MainImgMoveEvent(val isMove: Boolean)
