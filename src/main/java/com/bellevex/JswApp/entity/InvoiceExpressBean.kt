/*
 * Holds a status code, a message and a non-null DataBean with the delivery address parts and a
 * list of express updates, each a nullable context text and time.
 */
package com.bellevex.JswApp.entity

class InvoiceExpressBean(
    val code: Int = 0,
    val message: String? = null,
    val `data`: DataBean = DataBean()
) {

    class DataBean(
        val cityName: String? = null,
        val detailAddress: String? = null,
        val expressDetail: MutableList<ExpressDetailBean> = ArrayList(),
        val provinceName: String? = null,
        val regionName: String? = null
    ) {

        class ExpressDetailBean(
            val context: String? = null,
            val time: String? = null
        )
    }
}
