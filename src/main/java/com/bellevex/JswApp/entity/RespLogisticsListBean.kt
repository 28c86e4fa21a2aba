package com.bellevex.JswApp.entity

class RespLogisticsListBean(
    var code: Int = 0,
    var message: String? = null,
    val `data`: Data? = null
) {

    class Data(
        val records: MutableList<Record>? = null
    ) {

        class Record(
            val expressCode: String? = null,
            val expressType: String? = null
        )
    }
}
