package com.bellevex.JswApp.entity

class UserPointRespBean(
    var code: Int = 0,
    var message: String? = null,
    val `data`: Data? = null
) {

    class Data(
        val pointNum: Int = 0
    )
}
