/*
 * A server reply with one card's question. Its data is never null; it defaults to an empty
 * DataBean.
 */
package com.bellevex.JswApp.entity

class CardExamBean(
    val code: Int = 0,
    val message: String? = null,
    val `data`: DataBean = DataBean()
) {

    /**
     * The card's title, options, answer, parsing and video fields. userOption starts as an empty
     * string and can be set later.
     */
    class DataBean(
        var answer: String? = null,
        var cardType: Int = 0,
        var important: Int = 0,
        var parsing: String? = null,
        val title: String? = null,
        val topicOptions: MutableList<TopicOptionsBean>? = null,
        var userOption: String = "",
        var videoImg: String? = null,
        var videoParsingNew: String? = null
    ) {

        /**
         * One option of the card: its name and its description.
         */
        class TopicOptionsBean(
            val optionDescribe: String? = null,
            val optionName: String? = null
        )
    }
}
