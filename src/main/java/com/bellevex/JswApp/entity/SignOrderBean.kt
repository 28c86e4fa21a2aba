/*
 * Holds a code, message, errMsg and success flag, with a nullable list of entries, each holding an
 * id, productType and signType.
 */
package com.bellevex.JswApp.entity

class SignOrderBean(
    val code: Int = 0,
    val message: String? = null,
    val `data`: MutableList<DataBean>? = null,
    val errMsg: String = "",
    val success: Boolean = false
) {

    class DataBean(
        val id: String? = null,
        val productType: String? = null,
        val signType: String = ""
    )
}
