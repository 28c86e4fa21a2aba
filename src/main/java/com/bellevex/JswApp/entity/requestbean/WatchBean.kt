/*
 * Holds a single nullable lesperiodId, which is null unless given.
 */
package com.bellevex.JswApp.entity.requestbean

class WatchBean(
    val lesperiodId: String? = null
)
