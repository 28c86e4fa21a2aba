/*
 * Holds a single nullable payStatus string.
 */
package com.bellevex.JswApp.entity

class JdPayBean(
    val payStatus: String? = null
)
