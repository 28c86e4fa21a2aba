/*
 * Holds a code and message, with nullable data giving id, idCard, name, signFilePath, type and
 * skuId; only skuId is var.
 */
package com.bellevex.JswApp.entity

class RespSignDetailBean(
    val code: Int = 0,
    val message: String? = null,
    val `data`: Data? = null
) {

    class Data(
        val id: String? = null,
        val idCard: String = "",
        val name: String = "",
        val signFilePath: String? = null,
        var skuId: String = "",
        val type: String? = null
    )
}
