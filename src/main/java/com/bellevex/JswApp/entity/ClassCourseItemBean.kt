package com.bellevex.JswApp.entity

class ClassCourseItemBean(
    var code: Int = 0,
    var message: String? = null,
    val `data`: MutableList<Data>? = null
) {

    class Data
}
