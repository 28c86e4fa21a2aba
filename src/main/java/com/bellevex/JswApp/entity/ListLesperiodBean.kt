package com.bellevex.JswApp.entity

class ListLesperiodBean(
    val beginDate: BeginDateBean? = null,
    val endDate: String? = null,
    var examPaperId: String? = null,
    val id: String = "",
    val isExistDoc: String? = null,
    val name: String = "",
    val percentage: String? = null,
    val role: String = "",
    val showTag: Int = 0,
    val status: String = "",
    val teacherId: String? = null,
    val teacherImg: String? = null,
    val teacherName: String? = null,
    val teacherTagList: String? = null,
    val type: String = "",
    val urlLivePlayback: String? = null,
    val urlLiveStudent: String = "",
    val urlVideoBd: String? = null,
    val urlVideoHd: String? = null,
    val urlVideoSource: String? = null,
    var userExamPaperId: String? = null,
    val watchType: String? = null,
    val workProgress: String? = null,
    val workStatus: String? = null
) {

    class BeginDateBean
}
