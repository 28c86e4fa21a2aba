/*
 * Result code and message with records, each holding one nullable star text. records defaults to
 * an empty list.
 */
package com.bellevex.JswApp.entity

class RespCommentStarBean(
    val code: Int = 0,
    val message: String? = null,
    val `data`: Data? = null
) {

    class Data(
        val records: MutableList<Record> = ArrayList()
    ) {

        class Record(
            val starText: String? = null
        )
    }
}
