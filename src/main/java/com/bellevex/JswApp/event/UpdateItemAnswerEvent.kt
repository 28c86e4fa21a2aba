package com.bellevex.JswApp.event

/** A child question was answered. */
class UpdateItemAnswerEvent(val position: Int, val fatherPosition: Int)
