/*
 * Categories by name only; isCheck is a var, so the selection can be flipped after loading.
 */
package com.bellevex.JswApp.entity

class RespCategoryTwoBean(
    val code: Int = 0,
    val message: String? = null,
    val `data`: MutableList<DataBean>? = null
) {

    class DataBean(
        val categoryName: String = "",
        var isCheck: Boolean = false
    )
}
