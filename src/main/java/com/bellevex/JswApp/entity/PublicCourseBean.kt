/*
 * Result code, message, errMsg and success around a list of course entries. Each entry has
 * schedule fields, an order flag, a buyer count and its teachers, and each teacher carries tag
 * texts. The data, status and teacherList fields default to null, so readers meet null when they
 * are absent. The string and number fields default to "" and 0.
 */
package com.bellevex.JswApp.entity

class PublicCourseBean(
    val code: Int = 0,
    val message: String? = null,
    val `data`: MutableList<DataBean>? = null,
    val errMsg: String = "",
    val success: Boolean = false
) {

    class DataBean(
        val beginLesperiod: String? = null,
        val bgImages: String = "",
        val buyers: String = "",
        val classType: Int = 0,
        val courseName: String = "",
        val isOrderFlag: Boolean = false,
        val lesperodId: String? = null,
        val lesperoidType: Int = 0,
        val publicDesc: String = "",
        val recommendSortNum: String = "",
        val skuId: String = "",
        val skuName: String = "",
        val status: String? = null,
        val teacherList: MutableList<TeacherListBean>? = null
    ) {

        /**
         * appTeacherTagList defaults to an empty ArrayList rather than null, unlike the nullable
         * lists above it.
         */
        class TeacherListBean(
            val appTeacherTagList: MutableList<AppTeacherTagListBean> = ArrayList(),
            val nickname: String? = null,
            val photoUrl: String = ""
        ) {

            class AppTeacherTagListBean(
                val tagText: String? = null
            )
        }
    }
}
