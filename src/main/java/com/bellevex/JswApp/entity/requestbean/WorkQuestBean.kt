/*
 * Holds current and size as Ints, 0 by default, with an optional pid.
 */
package com.bellevex.JswApp.entity.requestbean

class WorkQuestBean(
    val current: Int = 0,
    val size: Int = 0,
    val pid: String? = null
)
