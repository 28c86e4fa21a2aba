/*
 * A server reply whose data holds a single banner image string.
 */
package com.bellevex.JswApp.entity

class AppDrawRespBean(
    val code: Int = 0,
    val message: String? = null,
    val `data`: Data? = null
) {

    class Data(
        val actBannerImg: String = ""
    )
}
