package com.bellevex.JswApp.entity

class RespExecBankPaperBean {

    class ListBean(
        val answerNumber: String = "",
        val examName: String? = null,
        val examPaperStatus: Int = 0,
        val execTotal: String? = null
    )
}
