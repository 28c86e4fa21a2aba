/*
 * Paged list of question summaries with an id, content, time, handling state and type; here type
 * is a string, while RespQuestionBean holds it as an Int.
 */
package com.bellevex.JswApp.entity

class RespQuestionListBean(
    val code: Int = 0,
    val message: String? = null,
    val `data`: Data? = null
) {

    class Data(
        val records: MutableList<Record>? = null
    ) {

        class Record(
            val handleState: String = "",
            val id: String = "",
            val questionContent: String = "",
            val timeQuestionStr: String = "",
            val type: String = ""
        )
    }
}
