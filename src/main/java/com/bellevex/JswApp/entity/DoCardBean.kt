package com.bellevex.JswApp.entity

class DoCardBean(
    var code: Int = 0,
    var message: String? = null,
    val `data`: DataBean? = null
) {

    class DataBean(
        var continuousDay: String = "",
        val periodId: String? = null,
        val records: MutableList<RecordsBean>? = null
    ) {

        class RecordsBean(
            val checkinId: String = "",
            val day: String = "",
            var isCheckin: Int = 0,
            val isFuture: Int = 0,
            val isToday: Int = 0,
            val topicId: Int? = null
        )
    }
}
