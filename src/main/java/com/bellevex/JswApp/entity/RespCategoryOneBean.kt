/*
 * Result code and message with a list of categories, each a name and id.
 */
package com.bellevex.JswApp.entity

class RespCategoryOneBean(
    val code: Int = 0,
    val message: String? = null,
    val `data`: MutableList<DataBean>? = null
) {

    class DataBean(
        val categoryName: String = "",
        val id: String = ""
    )
}
