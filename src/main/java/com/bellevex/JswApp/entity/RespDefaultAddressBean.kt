/*
 * Code and message with one user address, null when none is sent.
 */
package com.bellevex.JswApp.entity

class RespDefaultAddressBean(
    val code: Int = 0,
    val message: String? = null,
    val `data`: UserAddressBean? = null
)
