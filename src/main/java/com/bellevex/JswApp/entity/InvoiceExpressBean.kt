package com.bellevex.JswApp.entity

class InvoiceExpressBean(
    var code: Int = 0,
    var message: String? = null,
    val `data`: DataBean = DataBean()
) {

    class DataBean(
        val cityName: String? = null,
        val detailAddress: String? = null,
        val expressDetail: String = "",
        val provinceName: String? = null,
        val regionName: String? = null
    ) {

        class ExpressDetailBean(
            val context: String? = null,
            val time: String? = null
        )
    }
}
