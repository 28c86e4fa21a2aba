package com.bellevex.JswApp.entity

class RespDefaultAddressBean(
    var code: Int = 0,
    var message: String? = null,
    val `data`: Data? = null
) {

    class Data(
        val addressMsg: String = "",
        val areaName: String = "",
        val cityName: String = "",
        val name: String = "",
        val phone: String = "",
        val provinceName: String = ""
    )
}
