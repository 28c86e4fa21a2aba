/*
 * Holds a status code, an optional message and a nullable Data whose exam paper ids, percentage,
 * work progress and work status can all be reassigned.
 */
package com.bellevex.JswApp.entity

class CourseProgrressBean(
    val code: Int = 0,
    val message: String? = null,
    val `data`: Data? = null
) {

    class Data(
        var examPaperId: String? = null,
        var percentage: String? = null,
        var userExamPaperId: String? = null,
        var workProgress: String? = null,
        var workStatus: String? = null
    )
}
