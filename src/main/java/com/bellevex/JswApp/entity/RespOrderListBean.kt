package com.bellevex.JswApp.entity

class RespOrderListBean(
    var code: Int = 0,
    var message: String? = null,
    val `data`: DataBean? = null,
    var timestamp: String? = null
) {

    class DataBean(
        val records: MutableList<RecordsBean>? = null
    ) {

        class RecordsBean(
            val actId: String = "",
            val actType: String? = null,
            val addressId: String? = null,
            var advanceEndTime: String = "",
            val advanceOrder: String = "",
            var advanceStartTime: String? = null,
            val afterSaleBtnStatus: String? = null,
            val auditId: String = "",
            var auditStatus: String = "",
            val changeFlag: String? = null,
            var chooseGiftFlag: String = "",
            val chooseGiveaway: String = "",
            val id: String? = null,
            val linkType: String? = null,
            val operationType: String? = null,
            val orderItemList: MutableList<OrderItemListBean>? = null,
            val orderModel: String = "",
            var orderState: String? = null,
            val paidSum: String? = null,
            val payAmt: String? = null,
            val payType: String = "",
            var paymentEndTime: String = "",
            var paymentStartTime: String? = null,
            var paymentTimeStatus: Int = 0,
            val productSkuId: String? = null,
            val productType: String? = null,
            val refundButtonStatus: String? = null,
            val refundCount: String = "",
            val refundRightShowStatus: String? = null,
            val sarsType: String = "",
            val sendType: String = "",
            val signType: String = "",
            val spocOrderNumber: String? = null,
            var userPayEndTime: String = ""
        ) {

            class OrderItemListBean(
                val getItemType: String = "",
                val itemType: String = "",
                val productSkuPicture: String? = null,
                val skuName: String? = null,
                val valText: String? = null
            )
        }
    }
}
