package com.bellevex.JswApp.entity

class CcSessionBean(
    var code: Int = 0,
    var message: String? = null,
    val `data`: Data? = null
) {

    class Data(
        val sessionid: String = ""
    )
}
