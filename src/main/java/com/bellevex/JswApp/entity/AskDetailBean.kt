package com.bellevex.JswApp.entity

class AskDetailBean(
    var code: Int = 0,
    var message: String? = null,
    val `data`: Data? = null
) {

    class Data(
        val answerTime: String = "",
        var answerUserId: String = "",
        val endType: String = "",
        var evaluate: String? = null,
        val isSolve: String = "",
        var satisfaction: String = "",
        val state: String = ""
    )
}
