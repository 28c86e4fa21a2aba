package com.bellevex.JswApp.entity

/** The data of listErrorExamPaper: one page of papers, each with its number of wrong questions. */
class MistakesItemBeam(val list: MutableList<ListBean>? = null) {

    class ListBean(
        val examName: String? = null,
        val examPaperId: String = "",
        val number: String = ""
    )
}
