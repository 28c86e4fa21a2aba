package com.bellevex.JswApp.entity

class RespGetGiveawayOptionalBean(
    var code: Int = 0,
    var message: String? = null,
    val `data`: MutableList<Data>? = null,
    val errMsg: String = ""
) {

    class Data
}
