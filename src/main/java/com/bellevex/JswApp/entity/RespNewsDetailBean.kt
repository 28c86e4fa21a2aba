/*
 * Response for one news detail: body text, title, last update date, and praise and read totals as
 * strings.
 */
package com.bellevex.JswApp.entity

class RespNewsDetailBean(
    val code: Int = 0,
    val message: String? = null,
    val `data`: Data? = null
) {

    class Data(
        val descDetail: String = "",
        val lastUpdateDate: String? = null,
        val praiseTotal: String? = null,
        val readTotal: String? = null,
        val title: String? = null
    )
}
