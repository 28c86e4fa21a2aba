package com.bellevex.JswApp.event

/** A class change went through. */
class ChangeClassEvent
