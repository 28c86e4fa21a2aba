package com.bellevex.JswApp.entity

class RespTeacherBean(
    var code: Int = 0,
    var message: String? = null,
    val `data`: Data? = null
) {

    class Data(
        val nickname: String? = null,
        val photoUrl: String = ""
    )
}
