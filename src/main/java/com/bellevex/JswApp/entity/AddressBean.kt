/*
 * One node of an address tree: a label, a value, and nested children.
 */
package com.bellevex.JswApp.entity

/**
 * A node with no children holds an empty, mutable list.
 */
class AddressBean(
    val children: MutableList<AddressBean> = ArrayList(),
    val label: String = "",
    val value: String = ""
)
