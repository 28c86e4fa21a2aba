/*
 * Response whose data is a single nullable string.
 */
package com.bellevex.JswApp.entity

class RespSaleAfterStateInfo(
    val code: Int = 0,
    val message: String? = null,
    val `data`: String? = null
)
