package com.bellevex.JswApp.entity

class AgentProtocolBean(
    var code: Int = 0,
    var message: String? = null,
    val errMsg: String = ""
)
