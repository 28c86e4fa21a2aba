/*
 * Response whose data holds a single nullable content string.
 */
package com.bellevex.JswApp.entity

class RespOrderShippingBean(
    val code: Int = 0,
    val message: String? = null,
    val `data`: Data? = null
) {

    class Data(
        val content: String? = null
    )
}
