/*
 * A server reply listing gift SKUs.
 */
package com.bellevex.JswApp.entity

class BeanGiftList(
    val code: Int = 0,
    val message: String? = null,
    val `data`: MutableList<Data>? = null
) {

    /**
     * isChoose is the only var field here, so it can be flipped after parsing.
     */
    class Data(
        val have: Int = 0,
        val id: String = "",
        val image: String = "",
        var isChoose: Boolean = false,
        val priceView: String = "",
        val skuName: String = ""
    )
}
