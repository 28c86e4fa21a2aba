/*
 * @JvmField drops Kotlin's generated getters, so the hand-written getName and getCode do not clash
 * with them.
 */
package com.bellevex.JswApp.entity

class EducationBean(
    @JvmField val name: String = "",
    @JvmField val code: String = ""
) {
    fun getName() = name
    fun getCode() = code
}
