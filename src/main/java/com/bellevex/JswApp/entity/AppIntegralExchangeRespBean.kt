package com.bellevex.JswApp.entity

class AppIntegralExchangeRespBean(
    var code: Int = 0,
    var message: String? = null,
    val `data`: Data? = null
) {

    class Data(
        val records: String = ""
    ) {

        class Record(
            val exchange: String? = null,
            val goodsImg: String = "",
            val goodsName: String? = null,
            val id: String = "",
            val pointNum: String? = null,
            val stockNum: String? = null
        )
    }
}
