/*
 * Response listing navigation entries, each with an icon, image, link, name, integer type and
 * unread count.
 */
package com.bellevex.JswApp.entity

class RespNavigationBean(
    val code: Int = 0,
    val message: String? = null,
    val `data`: MutableList<DataBean>? = null,
    val errMsg: String = "",
    val success: Boolean = false
) {

    class DataBean(
        val icon: String = "",
        val imageUrl: String = "",
        val link: String = "",
        val name: String? = null,
        val type: Int = 0,
        val unreadCount: Int = 0
    )
}
