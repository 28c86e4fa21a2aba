package com.bellevex.JswApp.entity

class IntegralDayBean(
    val isDoCard: Boolean = false,
    val score: String = ""
)
