package com.bellevex.JswApp.entity

class MistakesItemBeam {

    class ListBean(
        val examName: String? = null,
        val examPaperId: String = "",
        val number: String = ""
    )
}
