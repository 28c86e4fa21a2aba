package com.bellevex.JswApp.entity

class RespJfscCheckinLogBean(
    var code: Int = 0,
    var message: String? = null,
    val currentDay: CurrentDayBean? = null
) {

    class CurrentDayBean(
        val isPunchCard: Boolean = false
    )
}
