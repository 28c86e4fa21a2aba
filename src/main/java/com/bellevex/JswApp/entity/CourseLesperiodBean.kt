package com.bellevex.JswApp.entity

class CourseLesperiodBean(
    var code: Int = 0,
    var message: String? = null,
    val `data`: MutableList<Data>? = null
) {

    class Data(
        val name: String? = null,
        val url: String? = null
    )
}
