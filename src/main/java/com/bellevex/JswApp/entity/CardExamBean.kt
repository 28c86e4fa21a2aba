package com.bellevex.JswApp.entity

class CardExamBean(
    var code: Int = 0,
    var message: String? = null,
    val `data`: DataBean = DataBean()
) {

    class DataBean(
        var answer: String? = null,
        var cardType: Int = 0,
        var important: String? = null,
        var parsing: String? = null,
        val title: String? = null,
        val topicOptions: String? = null,
        var userOption: String = "",
        var videoImg: String? = null,
        var videoParsingNew: String? = null
    ) {

        class TopicOptionsBean(
            val optionDescribe: String? = null,
            val optionName: String? = null
        )
    }
}
