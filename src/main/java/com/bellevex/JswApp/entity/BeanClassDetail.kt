/*
 * A server reply describing one lesson, with the usual code and message plus an error text and a
 * success flag.
 */
package com.bellevex.JswApp.entity

class BeanClassDetail(
    val code: Int = 0,
    val message: String? = null,
    val `data`: Data? = null,
    val errMsg: String = "",
    val success: Boolean = false
) {

    /**
     * The lesson's id, names, teacher, access type and exam type, plus its room, replay, record,
     * patrol and live codes and a live user account.
     */
    class Data(
        val accessType: Int = 0,
        val examType: String? = null,
        val id: String? = null,
        val lesperiodName: String? = null,
        val patrolCode: String? = null,
        val replayCode: String = "",
        val roomCode: String? = null,
        val teacherId: String? = null,
        val title: String? = null,
        val videoRecordCode: String = "",
        val yunLiveCode: String? = null,
        val yunUserAccount: String? = null
    )
}
