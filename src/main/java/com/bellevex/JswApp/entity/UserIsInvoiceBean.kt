package com.bellevex.JswApp.entity

class UserIsInvoiceBean(
    var code: Int = 0,
    var message: String? = null,
    val `data`: Data? = null
) {

    class Data(
        val invoiceFlag: Int = 0
    )
}
