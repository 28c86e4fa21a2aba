/*
 * Holds a status code, a message, error text, a success flag and a nullable list of id and skuName
 * pairs.
 */
package com.bellevex.JswApp.entity

class OrderAddressAlrtInfo(
    val code: Int = 0,
    val message: String? = null,
    val `data`: MutableList<DataBean>? = null,
    val errMsg: String = "",
    val success: Boolean = false
) {

    class DataBean(
        val id: String = "",
        val skuName: String = ""
    )
}
