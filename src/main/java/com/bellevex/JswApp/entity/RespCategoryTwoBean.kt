package com.bellevex.JswApp.entity

class RespCategoryTwoBean(
    var code: Int = 0,
    var message: String? = null,
    val `data`: DataBean? = null
) {

    class DataBean(
        val categoryName: String = "",
        var isCheck: Boolean = false
    )
}
