/*
 * Result code, message, errMsg and success around a list of banners, each with an image, name,
 * url, link and jumpType number.
 */
package com.bellevex.JswApp.entity

class RespBannerBean(
    val code: Int = 0,
    val message: String? = null,
    val `data`: MutableList<DataBean>? = null,
    val errMsg: String = "",
    val success: Boolean = false
) {

    class DataBean(
        val imageUrl: String? = null,
        val jumpType: Int = 0,
        val link: String? = null,
        val name: String = "",
        val url: String = ""
    )
}
