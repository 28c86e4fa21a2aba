package com.bellevex.JswApp.entity

class RespCreateRoomBean(
    var code: Int = 0,
    var message: String? = null,
    val sessionid: String = ""
)
