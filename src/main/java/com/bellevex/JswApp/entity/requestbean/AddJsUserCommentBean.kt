/*
 * Holds a single nullable commentId, which is null unless given.
 */
package com.bellevex.JswApp.entity.requestbean

class AddJsUserCommentBean(
    val commentId: String? = null
)
