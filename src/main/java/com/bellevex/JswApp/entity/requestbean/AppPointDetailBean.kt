/*
 * Holds a single nullable id, which is null unless given.
 */
package com.bellevex.JswApp.entity.requestbean

class AppPointDetailBean(
    val id: String? = null
)
