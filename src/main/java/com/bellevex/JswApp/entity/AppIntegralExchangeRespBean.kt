/*
 * A server reply whose data holds a list of exchangeable goods. Each one has an id, a name, an
 * image, a points price, a stock count and an exchange field; most are nullable strings.
 */
package com.bellevex.JswApp.entity

class AppIntegralExchangeRespBean(
    val code: Int = 0,
    val message: String? = null,
    val `data`: Data? = null
) {

    class Data(
        val records: MutableList<Record>? = null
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
