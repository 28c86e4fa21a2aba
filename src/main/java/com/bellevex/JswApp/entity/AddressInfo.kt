package com.bellevex.JswApp.entity

class AddressInfo(
    var code: Int = 0,
    var message: String? = null,
    val `data`: Data = Data()
) {

    class Data(
        val id: String = ""
    )
}
