/*
 * Holds a list of MyCourseLessonBean rows with mutable isCheck and isSelect flags.
 */
package com.bellevex.JswApp.entity

class MyCourseBean(
    var isCheck: Boolean = false,
    var isSelect: Boolean = false,
    val dataList: MutableList<MyCourseLessonBean> = ArrayList()
)
