/*
 * Holds current and size as strings, with an optional tagId and keyword.
 */
package com.bellevex.JswApp.entity.requestbean

class SayJsTagBean(
    val current: String = "",
    val size: String = "",
    val tagId: String? = null,
    val keyword: String? = null
)
