package com.bellevex.JswApp.entity

class UserInvoiceNumBean(
    val code: Int = 0,
    val message: String? = null,
    val `data`: Data? = null
) {

    /** How many invoices the user has. */
    class Data(
        val count: Int = 0
    )
}
