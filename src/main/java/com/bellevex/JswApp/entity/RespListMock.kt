package com.bellevex.JswApp.entity

class RespListMock(
    var code: Int = 0,
    var message: String? = null,
    val `data`: MutableList<Data>? = null,
    val errMsg: String = ""
) {

    class Data(
        val createDay: String? = null,
        val id: String? = null,
        val title: String? = null
    )
}
