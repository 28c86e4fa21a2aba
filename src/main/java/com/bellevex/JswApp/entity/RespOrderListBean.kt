/*
 * Paged order-list response whose records carry an order's state, its payment and advance-payment
 * windows, refund, after-sale and audit flags, and its item list. Several time and state fields
 * are var so callers can adjust them, and orderItemList defaults to an empty ArrayList. Items
 * implement Parcelable by hand: writeToParcel writes four strings, and the Parcel constructor
 * reads them back in the same order.
 */
package com.bellevex.JswApp.entity

import android.os.Parcel
import android.os.Parcelable

class RespOrderListBean(
    val code: Int = 0,
    val message: String? = null,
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
            val advanceOrder: AdvanceOrder? = null,
            var advanceStartTime: String? = null,
            val afterSaleBtnStatus: String? = null,
            val auditId: String = "",
            var auditStatus: String = "",
            val changeFlag: String? = null,
            var chooseGiftFlag: String = "",
            val chooseGiveaway: String = "",
            val id: String = "",
            val linkType: String? = null,
            val operationType: String? = null,
            val orderItemList: ArrayList<OrderItemListBean> = ArrayList(),
            val orderModel: String = "",
            var orderState: String? = null,
            val paidSum: String? = null,
            val payAmt: String? = null,
            val payType: String = "",
            var paymentEndTime: String = "",
            var paymentStartTime: String? = null,
            var paymentTimeStatus: Int = 0,
            val productSkuId: String = "",
            val productType: String? = null,
            val refundButtonStatus: String? = null,
            val refundCount: String = "",
            val refundRightShowStatus: String? = null,
            val sarsType: String = "",
            val sendType: String = "",
            val signType: String = "",
            val spocOrderNumber: String? = null,
            var userPayEndTime: String? = null
        ) {

            class AdvanceOrder(
                val payAmt: String? = null
            )

            /** Parcelable: the refund screens receive the list as a parcelable array-list extra. */
            class OrderItemListBean(
                @JvmField val itemType: String? = null,
                val productSkuPicture: String? = null,
                val skuName: String? = null,
                val valText: String? = null
            ) : Parcelable {
                fun getItemType() = itemType

                /**
                 * Reads the four strings in the order writeToParcel writes them; swapping either
                 * side mixes up fields, so that itemType would receive the picture, for example.
                 */
                constructor(p: Parcel) : this(p.readString(), p.readString(), p.readString(), p.readString())

                /**
                 * writeString accepts null and readString returns it as null, so the nullable
                 * fields survive the round trip.
                 */
                override fun writeToParcel(dest: Parcel, flags: Int) {
                    dest.writeString(itemType)
                    dest.writeString(productSkuPicture)
                    dest.writeString(skuName)
                    dest.writeString(valText)
                }

                /**
                 * Returns 0 because no file descriptors are written.
                 */
                override fun describeContents() = 0

                /**
                 * Naming the companion CREATOR exposes the static CREATOR field that Parcelable
                 * needs on OrderItemListBean.
                 */
                companion object CREATOR : Parcelable.Creator<OrderItemListBean> {
                    override fun createFromParcel(p: Parcel) = OrderItemListBean(p)
                    /**
                     * Gives the Parcel a typed array of null slots to fill.
                     */
                    override fun newArray(size: Int) = arrayOfNulls<OrderItemListBean>(size)
                }
            }
        }
    }
}
