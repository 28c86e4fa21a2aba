package com.bellevex.JswApp.entity

/** One option of a check-in card's question, as getTopic's data array carries it: its letter and its text. */
class AnswerBean(
    var optionName: String? = null,
    var optionDescribe: String? = null
)
