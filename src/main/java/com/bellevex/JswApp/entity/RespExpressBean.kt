/*
 * Holds a shipment-tracking response: a status code and message, and data with the courier's code
 * and type, an icon, a state and a list of date, time and message entries.
 */
package com.bellevex.JswApp.entity

class RespExpressBean(
    val code: Int = 0,
    val message: String? = null,
    val `data`: DataBean? = null
) {

    class DataBean(
        val expressCode: String? = null,
        val expressType: String? = null,
        val icon: String = "",
        val list: MutableList<ListBean>? = null,
        val state: String? = null
    ) {

        class ListBean(
            val date: String = "",
            val msg: String = "",
            val time: String = ""
        )
    }
}
