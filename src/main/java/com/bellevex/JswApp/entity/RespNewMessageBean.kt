/*
 * Response whose JSON data boolean maps, through SerializedName, to isData, which is false by
 * default.
 */
package com.bellevex.JswApp.entity

import com.google.gson.annotations.SerializedName

class RespNewMessageBean(
    val code: Int = 0,
    val message: String? = null,
    @SerializedName("data") val isData: Boolean = false
)
