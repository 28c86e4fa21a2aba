/*
 * A server reply carrying one page of an ask's messages in data.records.
 */
package com.bellevex.JswApp.entity

class AskMessageBean(
    val code: Int = 0,
    val message: String? = null,
    val `data`: Data? = null
) {

    /** One page of the ask's messages. */
    class Data(
        val records: List<RecordBean>? = null
    ) {

        /**
         * One message. msgSide, msgType, type and isRead are ints as the server sends them;
         * content and msgImg carry the body, and nickname, photoUrl and userId describe the
         * sender. showComment, evaluate, satisfaction and solve are var, so they can be updated on
         * the record in hand.
         */
        class RecordBean(
            var showComment: Boolean = false,
            val askId: String? = null,
            val isShowDate: String? = null,
            val content: String? = null,
            val id: String? = null,
            val msgSide: Int = 0,
            val showDate: String? = null,
            val msgType: Int = 0,
            var evaluate: String? = null,
            var satisfaction: String? = null,
            var solve: String? = null,
            val msgImg: String? = null,
            val nickname: String? = null,
            val photoUrl: String? = null,
            val userId: String? = null,
            val isRead: Int = 0,
            val specs: String? = null,
            val type: Int = 0
        )
    }
}
