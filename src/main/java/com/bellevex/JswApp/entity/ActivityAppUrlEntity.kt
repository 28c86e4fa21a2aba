/*
 * Pairs a URL with an integer type code in a mutable data class.
 */
package com.bellevex.JswApp.entity

data class ActivityAppUrlEntity(
    var url: String,
    var type: Int
)
