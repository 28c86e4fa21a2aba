package com.bellevex.JswApp.entity

class KnowledgesBean(
    var code: Int = 0,
    var message: String? = null,
    val `data`: DataBean? = null
) {

    class DataBean(
        val content: String? = null
    )
}
