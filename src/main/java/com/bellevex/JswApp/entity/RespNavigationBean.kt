package com.bellevex.JswApp.entity

class RespNavigationBean(
    var code: Int = 0,
    var message: String? = null,
    val `data`: MutableList<DataBean>? = null,
    val errMsg: String = ""
) {

    class DataBean(
        val icon: String = "",
        val imageUrl: String = "",
        val link: String = "",
        val name: String? = null,
        val type: String = "",
        val unreadCount: String? = null
    )
}
