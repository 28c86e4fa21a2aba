/*
 * Holds a content and a contentId, both nullable and null unless given.
 */
package com.bellevex.JswApp.entity.requestbean

class AddJsCommentBean(
    val content: String? = null,
    val contentId: String? = null
)
