package com.bellevex.JswApp.entity

class RespCategoryOneBean(
    var code: Int = 0,
    var message: String? = null,
    val `data`: DataBean? = null
) {

    class DataBean(
        val categoryName: String = "",
        val id: String = ""
    )
}
