/*
 * Response for one content item's detail: title, author name and photo, cover, body content, label
 * names, publish time and type. The praise count and the praised and collected flags all arrive as
 * strings.
 */
package com.bellevex.JswApp.entity

class RespJsContentDetailBean(
    val code: Int = 0,
    val message: String? = null,
    val `data`: Data? = null
) {

    class Data(
        val authorName: String? = null,
        val authorPhoto: String = "",
        val content: String = "",
        val cover: String? = null,
        val jssLabelNames: String? = null,
        val numPraiseReal: String? = null,
        val okCollection: String? = null,
        val okPraise: String? = null,
        val publishTimeStr: String? = null,
        val title: String? = null,
        val type: String = ""
    )
}
