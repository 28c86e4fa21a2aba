package com.bellevex.JswApp.entity

/** listErrorExecBank: the exercise banks holding the user's wrong questions, with their number. */
class RespErrorExecBankBean(
    val code: Int = 0,
    val message: String? = null,
    val `data`: MutableList<DataBean>? = null
) {

    class DataBean(
        val execBankId: String = "",
        val execBankName: String? = null,
        val number: String = ""
    )
}
