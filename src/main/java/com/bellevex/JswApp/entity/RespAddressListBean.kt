package com.bellevex.JswApp.entity

class RespAddressListBean(
    var code: Int = 0,
    var message: String? = null,
    val `data`: Data? = null
) {

    class Data(
        val records: String? = null
    )
}
