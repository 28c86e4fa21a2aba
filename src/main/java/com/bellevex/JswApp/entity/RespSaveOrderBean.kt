package com.bellevex.JswApp.entity

class RespSaveOrderBean(
    var code: Int = 0,
    var message: String? = null,
    val `data`: Data = Data()
) {

    class Data(
        val id: String = "",
        val payAmt: String = ""
    )
}
