package com.bellevex.JswApp.entity

class RespTodayCourseBean(
    var code: Int = 0,
    var message: String? = null,
    val `data`: MutableList<DataBean>? = null,
    val errMsg: String = ""
) {

    class DataBean(
        val beginDate: String? = null,
        val endDate: String? = null,
        val id: String = "",
        val lesperiodName: String = "",
        val name: String? = null,
        val role: String? = null,
        val skuId: String = "",
        val status: String = "",
        val teacherId: String? = null,
        val type: String = "",
        val urlLivePlayback: String? = null,
        val urlLiveStudent: String = "",
        val watchType: String? = null
    )
}
