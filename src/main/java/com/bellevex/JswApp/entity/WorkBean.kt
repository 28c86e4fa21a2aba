package com.bellevex.JswApp.entity

class WorkBean(
    val id: String = "",
    var itemBean: MutableList<ItemBean> = ArrayList(),
    val levelMax: String = "",
    val name: String = ""
) {

    class ItemBean(
        val id: String = "",
        val name: String = ""
    )
}
