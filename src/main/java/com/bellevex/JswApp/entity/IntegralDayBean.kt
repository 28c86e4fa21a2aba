/*
 * Holds a nullable score string and an isDoCard flag that is false by default.
 */
package com.bellevex.JswApp.entity

class IntegralDayBean(
    val score: String? = null,
    val isDoCard: Boolean = false
)
