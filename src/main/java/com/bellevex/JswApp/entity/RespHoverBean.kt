package com.bellevex.JswApp.entity

class RespHoverBean(
    var code: Int = 0,
    var message: String? = null,
    val `data`: Data? = null,
    val errMsg: String = ""
) {

    class Data(
        val id: String? = null,
        val imageUrl: String? = null,
        val jumpType: String? = null,
        val jumpUrl: String? = null,
        val name: String? = null,
        val type: Int = 0
    )
}
