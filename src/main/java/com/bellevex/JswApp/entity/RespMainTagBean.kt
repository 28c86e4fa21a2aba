package com.bellevex.JswApp.entity

class RespMainTagBean(
    var code: Int = 0,
    var message: String? = null,
    val `data`: MutableList<DataBean>? = null,
    val errMsg: String = ""
) {

    class DataBean(
        val id: String? = null,
        val tagName: String? = null,
        val name: String? = null,
        var isCheck: Boolean = false,
        val parentId: String? = null
    )
}
