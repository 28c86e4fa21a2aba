/*
 * Holds a code and message, with a non-null list of entries, each an id and a var priceSale.
 */
package com.bellevex.JswApp.entity

class VipSkuCourseBean(
    val code: Int = 0,
    val message: String? = null,
    val `data`: MutableList<Data> = ArrayList()
) {

    class Data(
        val id: String = "",
        var priceSale: String = ""
    )
}
