/*
 * Holds a quality value, its description and a mutable isCheck flag.
 */
package com.bellevex.JswApp.entity

class LiveQualityBean(
    var desc: String = "",
    var isCheck: Boolean = false,
    var quality: String = ""
)
