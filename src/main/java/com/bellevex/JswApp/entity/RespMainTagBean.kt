/*
 * Response listing tags with an id, tag name, name and parent id. isCheck is a mutable selection
 * flag that stays false until a caller sets it.
 */
package com.bellevex.JswApp.entity

class RespMainTagBean(
    val code: Int = 0,
    val message: String? = null,
    val `data`: MutableList<DataBean>? = null,
    val errMsg: String = "",
    val success: Boolean = false
) {

    class DataBean(
        val id: String? = null,
        val tagName: String? = null,
        val name: String? = null,
        var isCheck: Boolean = false,
        val parentId: String? = null
    )
}
