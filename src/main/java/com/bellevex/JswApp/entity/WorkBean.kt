/*
 * A named node whose itemBean list holds child WorkBeans. toString returns name, so anything that
 * renders it as text shows the name.
 */
package com.bellevex.JswApp.entity

class WorkBean(
    val id: String = "",
    var itemBean: MutableList<WorkBean> = ArrayList(),
    val levelMax: String = "",
    val name: String = ""
) {
    override fun toString() = name

    class ItemBean(
        val id: String = "",
        val name: String = ""
    )
}
