/*
 * Holds a single nullable id, which is null unless given.
 */
package com.bellevex.JswApp.entity.requestbean

class DealJsCommentBean(
    val id: String? = null
)
