package com.bellevex.JswApp.entity

class RespCourseLesperiodBean(
    var code: Int = 0,
    var message: String? = null,
    val `data`: Data? = null
) {

    class Data(
        val beginDate: String = "",
        val endDate: String = "",
        val id: String = "",
        val name: String = "",
        val status: String = "",
        val teacherId: String? = null,
        val type: String = "",
        val urlLivePlayback: String? = null,
        val urlLiveStudent: String = "",
        val urlVideoBd: String? = null,
        val urlVideoHd: String? = null,
        val urlVideoSource: String? = null,
        val watchType: String? = null
    )
}
