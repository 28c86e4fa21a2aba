/*
 * Response listing product spec keys, each with its values; isSelect on a value is a mutable
 * selection flag.
 */
package com.bellevex.JswApp.entity

class RespProductBean(
    val code: Int = 0,
    val message: String? = null,
    val `data`: List<DataBean>? = null
) {

    class DataBean(
        val keyId: String? = null,
        val keyName: String = "",
        val valList: List<ValListBean>? = null
    ) {
        class ValListBean(var isSelect: Boolean = false, val valId: String? = null, val valName: String? = null)
    }
}
