package com.bellevex.JswApp.entity

class RespYunCreateSessionidBean(
    var code: Int = 0,
    var message: String? = null,
    val `data`: Data? = null,
    val errMsg: String = ""
) {

    class Data(
        val yunLiveCode: String? = null
    )
}
