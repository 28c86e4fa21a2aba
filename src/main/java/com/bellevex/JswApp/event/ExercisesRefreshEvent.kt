package com.bellevex.JswApp.event

/** The exercises tab reloads. */
class ExercisesRefreshEvent
