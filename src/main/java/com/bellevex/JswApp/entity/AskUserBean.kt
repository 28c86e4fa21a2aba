package com.bellevex.JswApp.entity

/** The asking user's Q&A account: how many questions are left. */
class AskUserBean(
    val code: Int = 0,
    val message: String? = null,
    val `data`: Data? = null
) {

    class Data(
        val num: Int = 0
    )
}
