package com.bellevex.JswApp.entity

class CourseProgrressBean(
    var code: Int = 0,
    var message: String? = null,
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
