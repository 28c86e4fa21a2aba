package com.bellevex.JswApp.entity

class AskQuestionBean(
    var code: Int = 0,
    var message: String? = null,
    val `data`: String? = null
)
