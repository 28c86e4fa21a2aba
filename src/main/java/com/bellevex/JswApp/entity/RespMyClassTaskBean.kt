/*
 * Response listing class tasks, each a category of lessons with dates, teachers and a list of
 * lesson periods. Every DataBean field is var and listLesperiod defaults to an empty list, so
 * callers can edit items in place.
 */
package com.bellevex.JswApp.entity

class RespMyClassTaskBean(
    @JvmField val code: Int = 0,
    val message: String? = null,
    val `data`: MutableList<DataBean>? = null
) {
    fun getCode() = code

    class DataBean(
        var beginDate: String = "",
        var beginDateNearly: String = "",
        var categoryId: String = "",
        var delFlag: String = "",
        var endDate: String = "",
        var id: String = "",
        var insertBy: String = "",
        var insertDate: String = "",
        var isCheck: Boolean = false,
        var lastUpdateBy: String = "",
        var lastUpdateDate: String = "",
        var lesTotal: String = "",
        var listLesperiod: MutableList<ListLesperiodBean> = ArrayList(),
        var mediaLong: String = "",
        var name: String? = null,
        var remarks: String = "",
        var sortNum: String = "",
        var summary: String = "",
        var teachers: String = "",
        var version: String = ""
    ) {

        class ListLesperiodBean(
            val beginDate: String? = null,
            val endDate: String? = null,
            val id: String = "",
            val insertDate: String? = null,
            var isCheck: Boolean = false,
            val name: String = "",
            val status: String = "",
            val teacherId: String? = null,
            val type: String = "",
            val urlLivePlayback: String? = null,
            val urlVideoBd: String = "",
            val urlVideoHd: String = "",
            val urlVideoSource: String = ""
        ) {
            /** The same flag as [isCheck], under the other name that callers use. */
            var check: Boolean
                /**
                 * The default accessors would be getCheck and setCheck, but setCheck is already
                 * the setter of isCheck, so both are renamed to avoid a JVM signature clash.
                 */
                @JvmName("getCheckFlag") get() = isCheck
                @JvmName("setCheckFlag") set(value) { isCheck = value }
        }
    }
}
