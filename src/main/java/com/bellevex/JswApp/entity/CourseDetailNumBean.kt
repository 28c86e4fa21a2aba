package com.bellevex.JswApp.entity

class CourseDetailNumBean(
    val `data`: String = ""
)
