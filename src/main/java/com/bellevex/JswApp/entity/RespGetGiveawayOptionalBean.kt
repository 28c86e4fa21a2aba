/*
 * Wraps a success flag, error message and a list of Data entries that declare no fields.
 */
package com.bellevex.JswApp.entity

class RespGetGiveawayOptionalBean(
    val code: Int = 0,
    val message: String? = null,
    val `data`: MutableList<Data>? = null,
    val errMsg: String = "",
    val success: Boolean = false
) {

    class Data
}
