/*
 * @JvmField exposes the fields directly, and the explicit getters serve Java callers.
 */
package com.bellevex.JswApp.entity

class SexBean(
    @JvmField val sexName: String = "",
    @JvmField val code: String = ""
) {
    fun getSexName() = sexName
    fun getCode() = code
}
