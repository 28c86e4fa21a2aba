/*
 * Response listing SKU ids, each with its key/value combination as a JSON string.
 */
package com.bellevex.JswApp.entity

class RespProductUseBean(
    val code: Int = 0,
    val message: String? = null,
    val `data`: List<DataBean>? = null
) {

    class DataBean(
        val keyValJson: String = "",
        val skuId: String? = null
    )
}
