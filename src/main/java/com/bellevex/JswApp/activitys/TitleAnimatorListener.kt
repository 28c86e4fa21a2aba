package com.bellevex.JswApp.activitys

/** Listener of the animation that slides the live room's title bars back in (see TitleAnimatorAutoListener). */
class TitleAnimatorListener : TitleAnimatorAutoListener()
