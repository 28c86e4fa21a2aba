/*
 * Flat response holding only a nullable user id besides the code and message.
 */
package com.bellevex.JswApp.entity

class RespNumCourseBean(
    val code: Int = 0,
    val message: String? = null,
    val userId: String? = null
)
