/*
 * Holds a status code and an integer payload, both zero by default.
 */
package com.bellevex.JswApp.entity

class CourseDetailNumBean(
    val `data`: Int = 0,
    val code: Int = 0
)
