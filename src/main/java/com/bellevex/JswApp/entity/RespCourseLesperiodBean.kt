/*
 * One lesson period: name, type, status, begin and end dates, and teacher id. It also holds its
 * video urls (urlLiveStudent, urlLivePlayback, urlVideoBd, urlVideoHd and urlVideoSource) and a
 * watchType. Only urlLiveStudent among the urls defaults to "".
 */
package com.bellevex.JswApp.entity

class RespCourseLesperiodBean(
    val code: Int = 0,
    val message: String? = null,
    val `data`: Data = Data()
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
