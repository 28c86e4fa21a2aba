/*
 * Response detailing one return request: status, reason, description, proof pictures, receiver
 * name and phone, an address split into province, city, area and detail, and the returned order
 * item.
 */
package com.bellevex.JswApp.entity

class RespReturnDetailBean(
    val code: Int = 0,
    val message: String? = null,
    val `data`: Data? = null
) {

    class Data(
        val areaName: String = "",
        val cityName: String = "",
        val companyAddressId: String? = null,
        val description: String? = null,
        val detailAddress: String? = null,
        val id: String = "",
        val lastUpdateDate: String? = null,
        val orderItem: OrderItem = OrderItem(),
        val proofPics: String? = null,
        val provinceName: String? = null,
        val reason: String? = null,
        val receiverName: String? = null,
        val receiverPhone: String? = null,
        val status: String? = null
    ) {

        class OrderItem(
            val id: String? = null,
            val orderId: String? = null,
            val orderSn: String? = null,
            val productId: String? = null,
            val productSkuId: String? = null,
            val productSkuPicture: String = "",
            val skuName: String? = null,
            val valText: String? = null
        )
    }
}
