package com.bellevex.JswApp.entity

class NoticeBean(
    var code: Int = 0,
    var message: String? = null,
    val `data`: DataBean? = null
) {

    class DataBean(
        val noticeContent: String? = null,
        val showStartDate: String? = null
    )
}
