package com.bellevex.JswApp.entity

class RespSignDetailBean(
    var code: Int = 0,
    var message: String? = null,
    val `data`: Data? = null
) {

    class Data(
        val id: String? = null,
        val idCard: String = "",
        val name: String = "",
        val signFilePath: String? = null,
        var skuId: String? = null,
        val type: String? = null
    )
}
