/*
 * A server reply naming one gift by its id, its product SKU id and its SKU name.
 */
package com.bellevex.JswApp.entity

class BeanManinGift(
    val code: Int = 0,
    val message: String? = null,
    val `data`: Data? = null
) {

    class Data(
        val id: String = "",
        val productSkuId: String = "",
        val skuName: String = ""
    )
}
