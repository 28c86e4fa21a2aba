/*
 * The detail of an order change: change number, old and new sku value texts, insert and pay times,
 * the extra amount subPayAmt, and the changed order. The order carries receiver data, items and
 * shipping entries. Almost every field is nullable; subPayAmt and a few nested strings default to
 * "" instead.
 */
package com.bellevex.JswApp.entity

class RespChangeDetailBean(
    val code: Int = 0,
    val message: String? = null,
    val `data`: Data? = null
) {

    class Data(
        val changeNumber: String? = null,
        val changeOrder: ChangeOrder? = null,
        val changeSkuValText: String? = null,
        val insertDate: String? = null,
        val payTime: String? = null,
        val skuValText: String? = null,
        val subPayAmt: String = ""
    ) {

        /**
         * The receiver's name, phone, province, city, region and detail address are separate
         * fields, and each may be null.
         */
        class ChangeOrder(
            val id: String? = null,
            val orderItemList: MutableList<OrderItemList>? = null,
            val orderShippingList: MutableList<OrderShippingList>? = null,
            val receiverCityName: String? = null,
            val receiverDetailAddress: String? = null,
            val receiverName: String? = null,
            val receiverPhone: String? = null,
            val receiverProvinceName: String? = null,
            val receiverRegionName: String? = null,
            val signType: String? = null
        ) {

            class OrderItemList(
                val productPrice: String? = null,
                val productSkuPicture: String = "",
                val skuName: String? = null,
                val spuType: String = "",
                val valText: String? = null
            )

            /**
             * One shipping step: a message, a nullable status and its insert date.
             */
            class OrderShippingList(
                val expressMsg: String = "",
                val expressStatus: String? = null,
                val insertDate: String = ""
            )
        }
    }
}
