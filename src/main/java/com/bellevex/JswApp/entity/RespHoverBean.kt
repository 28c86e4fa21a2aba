/*
 * Response carrying one image item with its url, jump type and target, name and integer type, plus
 * an error message and success flag.
 */
package com.bellevex.JswApp.entity

class RespHoverBean(
    val code: Int = 0,
    val message: String? = null,
    val `data`: Data? = null,
    val errMsg: String = "",
    val success: Boolean = false
) {

    class Data(
        val id: String? = null,
        val imageUrl: String = "",
        val jumpType: String? = null,
        val jumpUrl: String? = null,
        val name: String? = null,
        val type: Int = 0
    )
}
