/*
 * Holds a goodsId and an addressId with the recipient's name, phone, province, city, area and
 * addressMsg, all nullable and null unless given.
 */
package com.bellevex.JswApp.entity.requestbean

class AppIntegralSubmitBean(
    val goodsId: String? = null,
    val addressId: String? = null,
    val name: String? = null,
    val phone: String? = null,
    val provinceName: String? = null,
    val cityName: String? = null,
    val areaName: String? = null,
    val addressMsg: String? = null
)
