/*
 * Holds a code and message, with a nullable list of tags; each tag's id, tagText and isCheck are
 * var.
 */
package com.bellevex.JswApp.entity

class RespStarTagBean(
    val code: Int = 0,
    val message: String? = null,
    val `data`: List<DataBean>? = null
) {

    class DataBean(
        var id: String = "",
        var isCheck: Boolean = false,
        var tagText: String = ""
    )
}
