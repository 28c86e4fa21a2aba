/*
 * Paged response whose records each hold only a courier code and a courier type.
 */
package com.bellevex.JswApp.entity

class RespLogisticsListBean(
    val code: Int = 0,
    val message: String? = null,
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
