/*
 * Flat response for one lesson period: live room and recording ids, lecturer, begin and end dates
 * as Long values, type name and token.
 */
package com.bellevex.JswApp.entity

class RespGetLesperiodBean(
    val code: Int = 0,
    val message: String? = null,
    val beginDate: Long? = null,
    val ccLiveRecordId: String = "",
    val ccRoomId: String = "",
    val endDate: Long = 0L,
    val energyValueType: String = "",
    val id: String = "",
    val lecturerId: String = "",
    val lessonTypeName: String? = null,
    val token: String? = null
)
