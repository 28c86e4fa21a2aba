/*
 * Holds a flat code and message with isValidity, skuId and an Int spuType, and no data part.
 */
package com.bellevex.JswApp.entity

class UserMiniClazzDoorBean(
    val code: Int = 0,
    val message: String? = null,
    val isValidity: Boolean = false,
    val skuId: String = "",
    val spuType: Int = 0
)
