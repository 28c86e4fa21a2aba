/*
 * Holds one progress row: a duration, a nullable percentage and a title, all mutable.
 */
package com.bellevex.JswApp.entity

class ClassProgressBean(
    var duration: String = "",
    var percentage: String? = null,
    var title: String = ""
)
