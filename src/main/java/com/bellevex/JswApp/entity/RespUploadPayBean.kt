package com.bellevex.JswApp.entity

class RespUploadPayBean(
    val code: Int = 0,
    val message: String? = null,
    val `data`: Data? = null
) {

    /** The account the bank transfer goes to. */
    class Data(
        val gatheringName: String? = null,
        val gatheringNumber: String? = null,
        val openingBank: String? = null
    )
}
