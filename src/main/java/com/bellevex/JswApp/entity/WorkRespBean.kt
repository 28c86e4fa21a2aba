package com.bellevex.JswApp.entity

class WorkRespBean(
    var code: Int = 0,
    var message: String? = null,
    val `data`: Data? = null
) {

    class Data(
        val records: MutableList<Record> = ArrayList()
    ) {

        class Record(
            val id: String = "",
            val levelMax: String = ""
        )
    }
}
