package com.bellevex.JswApp.entity

class MockSignBean(
    var code: Int = 0,
    var message: String? = null,
    val `data`: Data? = null,
    val errMsg: String = ""
) {

    class Data(
        val id: String = ""
    )
}
