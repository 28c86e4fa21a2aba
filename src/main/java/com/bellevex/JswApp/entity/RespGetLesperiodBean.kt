package com.bellevex.JswApp.entity

class RespGetLesperiodBean(
    var code: Int = 0,
    var message: String? = null,
    val beginDate: String? = null,
    val ccLiveRecordId: String = "",
    val ccRoomId: String? = null,
    val endDate: Int = 0,
    val energyValueType: String = "",
    val id: String = "",
    val lecturerId: String? = null,
    val lessonTypeName: String? = null,
    val token: String? = null
)
