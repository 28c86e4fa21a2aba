package com.bellevex.JswApp.entity

/** A downloaded lesson in the local course list, with whether it is selected (playing or ticked). */
class MyCourseLessonBean(var isSelect: Boolean, val entity: DownLoadEntity) {
    val skuId get() = entity.skuId
    val courseId get() = entity.courseId
    val lesperiod get() = entity.lesperiod
    val lesperiodName get() = entity.lesperiodName
    val filePath get() = entity.filePath
    val type get() = entity.type
    val examType get() = entity.examType
    val courseTitle get() = entity.courseTitle
}
