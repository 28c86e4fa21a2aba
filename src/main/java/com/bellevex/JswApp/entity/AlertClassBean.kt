package com.bellevex.JswApp.entity

class AlertClassBean {

    class DataBean(
        val lesperiodId: String = "",
        val lesperiodName: String = "",
        val videoCoordinate: String = ""
    )
}
