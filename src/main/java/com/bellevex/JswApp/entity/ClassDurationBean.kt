package com.bellevex.JswApp.entity

class ClassDurationBean(
    var code: Int = 0,
    var message: String? = null,
    val `data`: Data? = null
) {

    class Data(
        val grossDuration: String? = null,
        val grossDurationMeet: String? = null,
        var percentage: String? = null,
        val percentageMeet: String? = null
    )
}
