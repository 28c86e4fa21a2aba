package com.bellevex.JswApp.entity

class StudyProgressBean(
    var code: Int = 0,
    var message: String? = null,
    val `data`: Data? = null
) {

    class Data(
        val videoCoordinate: String? = null
    )
}
