package com.bellevex.JswApp.entity

class RespStarTagBean(
    var code: Int = 0,
    var message: String? = null,
    val `data`: DataBean? = null
) {

    class DataBean(
        var id: String = "",
        var isCheck: Boolean = false,
        var tagText: String = ""
    )
}
