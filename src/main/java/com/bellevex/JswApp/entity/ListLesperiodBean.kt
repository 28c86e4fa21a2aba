/*
 * Holds one lesson entry: its dates, teacher, status and type as strings, its video and live
 * links, and its exam and work progress fields. Only examPaperId, percentage, showTag,
 * userExamPaperId, workProgress and workStatus can be reassigned after the object is built.
 */
package com.bellevex.JswApp.entity

class ListLesperiodBean(
    val beginDate: String? = null,
    val endDate: String? = null,
    var examPaperId: String? = null,
    val id: String = "",
    val isExistDoc: String? = null,
    val name: String = "",
    var percentage: String? = null,
    val role: String = "",
    var showTag: Int = 0,
    val status: String = "",
    val teacherId: String? = null,
    val teacherImg: String? = null,
    val teacherName: String? = null,
    val teacherTagList: List<TeacherTagListBean>? = null,
    val type: String = "",
    val urlLivePlayback: String? = null,
    val urlLiveStudent: String = "",
    val urlVideoBd: String? = null,
    val urlVideoHd: String? = null,
    val urlVideoSource: String? = null,
    var userExamPaperId: String? = null,
    val watchType: String? = null,
    var workProgress: String? = null,
    var workStatus: String? = null
) {
    class TeacherTagListBean(val tagText: String? = null)

    class BeginDateBean
}
