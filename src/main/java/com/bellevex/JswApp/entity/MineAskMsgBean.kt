/*
 * Holds a status code, a message and a page of question threads. Each record keeps ask and answer
 * details and a state, and only its answerNewMsg and askNewMsg counts can be reassigned.
 */
package com.bellevex.JswApp.entity

class MineAskMsgBean(
    val code: Int = 0,
    val message: String? = null,
    val `data`: Data? = null
) {

    class Data(
        val records: List<Record> = ArrayList()
    ) {

        class Record(
            var answerNewMsg: Int = 0,
            val answerNickname: String? = null,
            val answerPhotoUrl: String? = null,
            val answerUserId: String? = null,
            val askContent: String? = null,
            var askNewMsg: Int = 0,
            val askNickname: String? = null,
            val askPhotoUrl: String? = null,
            val id: String = "",
            val lastUpdateDate: String? = null,
            val state: Int = 0
        )
    }
}
