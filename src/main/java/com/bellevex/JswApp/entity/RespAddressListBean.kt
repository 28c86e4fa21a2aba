/*
 * Result code and message wrapping a page whose records are user addresses; records may be null.
 */
package com.bellevex.JswApp.entity

class RespAddressListBean(
    val code: Int = 0,
    val message: String? = null,
    val `data`: Data? = null
) {

    class Data(
        val records: MutableList<UserAddressBean>? = null
    )
}
