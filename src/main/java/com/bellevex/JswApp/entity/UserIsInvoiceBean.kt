/*
 * Holds a code and message, with nullable data giving an Int invoiceFlag that defaults to 0.
 */
package com.bellevex.JswApp.entity

class UserIsInvoiceBean(
    val code: Int = 0,
    val message: String? = null,
    val `data`: Data? = null
) {

    class Data(
        val invoiceFlag: Int = 0
    )
}
