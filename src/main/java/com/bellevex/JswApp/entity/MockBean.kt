package com.bellevex.JswApp.entity

class MockBean(
    var code: Int = 0,
    var message: String? = null,
    val `data`: Data? = null
) {

    class Data(
        val image: String? = null,
        val mockId: String? = null
    )
}
