package com.bellevex.JswApp.entity

class AddressInfo(
    val code: Int = 0,
    val message: String? = null,
    /** The address just added (the server answers with the saved record). */
    val `data`: UserAddressBean = UserAddressBean()
)
