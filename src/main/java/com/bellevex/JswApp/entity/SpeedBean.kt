/*
 * setCheck(Boolean) writes isCheck; the String property setCheck is a separate value.
 */
package com.bellevex.JswApp.entity

class SpeedBean(
    @JvmField var isCheck: Boolean = false,
    val setCheck: String = "",
    @JvmField var title: String = ""
) {
    fun getTitle() = title
    fun setTitle(value: String) { title = value }
    fun setCheck(value: Boolean) { isCheck = value }
}
