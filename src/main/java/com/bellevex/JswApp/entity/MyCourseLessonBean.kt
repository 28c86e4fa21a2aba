package com.bellevex.JswApp.entity

class MyCourseLessonBean(
    val courseId: String = "",
    val filePath: String = "",
    val isSelect: Boolean = false,
    val lesperiod: String = "",
    val lesperiodName: String? = null,
    val skuId: String = "",
    val type: Int = 0
)
