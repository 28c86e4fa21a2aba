/*
 * Holds current and size as strings, with an optional nullable contentId.
 */
package com.bellevex.JswApp.entity.requestbean

class AppJsCommentListBean(
    val current: String = "",
    val size: String = "",
    val contentId: String? = null
)
