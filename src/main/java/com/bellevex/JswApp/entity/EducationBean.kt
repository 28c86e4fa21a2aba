package com.bellevex.JswApp.entity

class EducationBean(
    val getCode: String = "",
    val getName: String = ""
)
