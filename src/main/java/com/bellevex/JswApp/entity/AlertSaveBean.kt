/*
 * Holds a date string and a mutable list of ids. Both start empty.
 */
package com.bellevex.JswApp.entity

class AlertSaveBean(
    var date: String = "",
    var ids: MutableList<String> = ArrayList()
)
