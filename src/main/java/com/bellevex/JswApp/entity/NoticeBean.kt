/*
 * Holds a status code, an optional message and a nullable list of notices, each with content and a
 * start date.
 */
package com.bellevex.JswApp.entity

class NoticeBean(
    val code: Int = 0,
    val message: String? = null,
    val `data`: List<DataBean>? = null
) {

    class DataBean(
        val noticeContent: String? = null,
        val showStartDate: String? = null
    )
}
