package com.bellevex.JswApp.entity

class RespExpressBean(
    var code: Int = 0,
    var message: String? = null,
    val `data`: DataBean? = null
) {

    class DataBean(
        val expressCode: String? = null,
        val expressType: String? = null,
        val icon: String = "",
        val list: String? = null,
        val state: String? = null
    ) {

        class ListBean(
            val date: String = "",
            val msg: String = "",
            val time: String = ""
        )
    }
}
