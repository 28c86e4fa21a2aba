package com.bellevex.JswApp.entity

class UserAddressBean(
    val addressMsg: String = "",
    val areaCode: String = "",
    val areaName: String = "",
    val cityCode: String = "",
    val cityName: String = "",
    val defaultFlag: String = "",
    val id: String = "",
    val name: String? = null,
    val phone: String? = null,
    val provinceCode: String = "",
    val provinceName: String = ""
)
