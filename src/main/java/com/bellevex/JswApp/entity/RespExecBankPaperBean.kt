package com.bellevex.JswApp.entity

/**
 * The data of listCatgExercises and listExecBankPaper: a list of exercise banks (execBankId set)
 * and papers (examPaperId set), each with its name and how many of its questions are answered.
 */
class RespExecBankPaperBean(val list: MutableList<ListBean>? = null) {

    class ListBean(
        val answerNumber: String = "",
        val examName: String? = null,
        val examPaperStatus: Int = 0,
        val execTotal: String? = null,
        val execBankId: Int = 0,
        val examPaperId: String? = null
    )
}
