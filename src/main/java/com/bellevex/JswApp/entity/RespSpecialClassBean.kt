/*
 * Holds a code and message, with a nullable list of DataBean entries. Each entry has a name,
 * status, teacherId, begin and end dates, isExistDoc and student and playback live URLs; id is the
 * only non-null field.
 */
package com.bellevex.JswApp.entity

class RespSpecialClassBean(
    val code: Int = 0,
    val message: String? = null,
    val `data`: List<DataBean>? = null
) {

    class DataBean(
        val beginDate: String? = null,
        val endDate: String? = null,
        val id: String = "",
        val isExistDoc: String? = null,
        val name: String? = null,
        val status: String? = null,
        val teacherId: String? = null,
        val urlLivePlayback: String? = null,
        val urlLiveStudent: String? = null
    )
}
