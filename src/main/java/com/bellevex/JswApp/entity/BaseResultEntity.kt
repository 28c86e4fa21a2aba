/*
 * The smallest server reply: only a code and a message, both with defaults.
 */
package com.bellevex.JswApp.entity

class BaseResultEntity(
    val code: Int = 0,
    val message: String? = null
)
