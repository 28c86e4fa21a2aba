/*
 * Response with one flag for the current day's punch-card state, false by default.
 */
package com.bellevex.JswApp.entity

class RespJfscCheckinLogBean(
    val code: Int = 0,
    val message: String? = null,
    val currentDay: CurrentDayBean? = null
) {

    class CurrentDayBean(
        val isPunchCard: Boolean = false
    )
}
