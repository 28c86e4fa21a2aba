/*
 * Holds current and size as Ints, both 0 unless they are set.
 */
package com.bellevex.JswApp.entity.requestbean

class AppPointBean(
    val current: Int = 0,
    val size: Int = 0
)
