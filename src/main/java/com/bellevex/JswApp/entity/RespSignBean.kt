package com.bellevex.JswApp.entity

class RespSignBean(
    var code: Int = 0,
    var message: String? = null,
    val `data`: Data? = null
) {

    class Data(
        val contractName: String? = null,
        val path: String? = null
    )
}
