package com.bellevex.JswApp.entity

class PayResult(
    val resultStatus: String = ""
)
