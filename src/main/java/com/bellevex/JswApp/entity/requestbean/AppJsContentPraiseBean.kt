/*
 * Holds a single nullable contentId, which is null unless given.
 */
package com.bellevex.JswApp.entity.requestbean

class AppJsContentPraiseBean(
    val contentId: String? = null
)
