/*
 * Holds an order's details: a status code, a message and a nullable Data at the top, alongside the
 * order status, stock items, a timestamp, a total and an id. Data carries the order's amounts,
 * payment, receiver address and states, plus nested lists of items, shipments and refunds and an
 * optional advance order. Among the top-level and Data fields, only timestamp, actType, auditId
 * and orderState can be reassigned.
 */
package com.bellevex.JswApp.entity

class OrderDetailBean(
    val code: Int = 0,
    val message: String? = null,
    val `data`: Data? = null,
    val orderStatus: String = "",
    val skuStockVoList: MutableList<SkuStockVoListBean>? = null,
    var timestamp: String? = null,
    val totalExcAmount: String = "",
    val id: String? = null
) {

    /**
     * Most amounts, dates and states are nullable strings, so a missing value reads as null.
     * actId, auditId, auditStatus, chooseGiveaway, productSkuId and sarsType instead default to an
     * empty string.
     */
    class Data(
        val actId: String = "",
        var actType: String? = null,
        val addressId: String? = null,
        val advanceOrder: AdvanceOrder? = null,
        val afterSaleBtnStatus: String? = null,
        var auditId: String = "",
        val auditStatus: String = "",
        val chooseGiveaway: String = "",
        val discountAmt: String? = null,
        val insertDate: String? = null,
        val linkType: String? = null,
        val operationType: String? = null,
        val orderItemList: MutableList<OrderItemList>? = null,
        val orderModel: String? = null,
        val orderShippingList: MutableList<OrderShippingList>? = null,
        var orderState: String? = null,
        val paidSum: String? = null,
        val payAmt: String? = null,
        val payStatus: String? = null,
        val payTime: String? = null,
        val payType: String? = null,
        val productId: String? = null,
        val productSkuId: String = "",
        val productType: String? = null,
        val receiverCityName: String? = null,
        val receiverDetailAddress: String? = null,
        val receiverName: String? = null,
        val receiverPhone: String? = null,
        val receiverProvinceName: String? = null,
        val receiverRegionName: String? = null,
        val refundCount: String? = null,
        val refundList: MutableList<RefundList>? = null,
        val remitVoucher: DataBean.RemitVoucherBean? = null,
        val sarsType: String = "",
        val sendType: String? = null,
        val signType: String? = null,
        val spocOrderNumber: String? = null,
        val totalAmt: String? = null
    ) {

        // Holds payTime and payType for an advance order; both may be null.
        class AdvanceOrder(
            val payTime: String? = null,
            val payType: String? = null
        )

        /** returnApplyStatus: the item's reissue request (教材补发), absent while none was made. */
        class OrderItemList(
            var hide: Boolean = false,
            val id: String = "",
            val keyValJson: String = "",
            val productSkuPicture: String = "",
            val returnApplyStatus: String? = null,
            val skuName: String? = null,
            val valText: String? = null
        )

        // One shipment: expressMsg, id and insertDate default to empty strings, while deliveryDate
        // and expressStatus may be null.
        class OrderShippingList(
            val deliveryDate: String? = null,
            val expressMsg: String = "",
            val expressStatus: String? = null,
            val id: String = "",
            val insertDate: String = ""
        )

        // One refund, with every field a nullable string.
        class RefundList(
            val amount: String? = null,
            val auditDate: String? = null,
            val insertDate: String? = null,
            val refundNote: String? = null,
            val refundOutNum: String? = null,
            val refundTime: String? = null,
            val status: String? = null
        )
    }

    /**
     * Serves only as a namespace for RemitVoucherBean, which Data's remitVoucher field refers to
     * as DataBean.RemitVoucherBean.
     */
    class DataBean {

        class RemitVoucherBean(
            val remitterName: String? = null,
            val remitterVoucher: String? = null
        )
    }

    /**
     * One stock entry with an item type, a sku id and a sku type, each empty by default.
     */
    class SkuStockVoListBean(
        val itemType: String = "",
        val skuId: String = "",
        val skuType: String = ""
    )
}
