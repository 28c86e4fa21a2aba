/*
 * A server reply listing check-in days, each carrying its own question card.
 */
package com.bellevex.JswApp.entity

class CheckInRecordBean(
    val code: Int = 0,
    val message: String? = null,
    val `data`: MutableList<DataBean>? = null
) {

    /**
     * Every field is var. The options arrive as one string in topicOptions, while opinionList is a
     * separate list of AnswerBean that starts empty. isCheckin, isAnswer and isRight are ints, but
     * isToday, isFuture and important are strings.
     */
    class DataBean(
        var answer: String? = null,
        var cardType: Int = 0,
        var checkinId: String? = null,
        var day: String? = null,
        var dayName: String? = null,
        var gettExamData: Int = 0,
        var important: String = "",
        var isAnswer: Int = 0,
        var isCheckin: Int = 0,
        var isFuture: String = "",
        var isRight: Int = 0,
        var isToday: String = "",
        var opinionList: ArrayList<AnswerBean> = ArrayList(),
        var parsing: String? = null,
        var title: String? = null,
        var topicId: String = "",
        var topicOptions: String? = null,
        var topicTitle: String? = null,
        var userChoose: String = "",
        var userOption: String? = null,
        var videoImg: String? = null,
        var videoParsingNew: String? = null
    )
}
