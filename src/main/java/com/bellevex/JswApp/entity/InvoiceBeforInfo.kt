package com.bellevex.JswApp.entity

import android.os.Parcel
import android.os.Parcelable

/** Before invoicing: the orders the user can invoice, and which of them are still unsigned. */
class InvoiceBeforInfo(
    val code: Int = 0,
    val message: String? = null,
    val `data`: DataBean? = null
) {

    class DataBean(
        /** The category the invoice is issued under, handed on to the invoice forms. */
        val invoiceCategory: String? = null,
        val orderList: MutableList<OrderListBean>? = null,
        val notSignOrderList: MutableList<NotSignOrderListBean>? = null
    ) {

        /** An order that can be invoiced; isCheck: chosen on ChooseOrderActivity. */
        class OrderListBean(
            val id: String = "",
            val spocOrderNumber: String? = null,
            val skuName: String? = null,
            val payAmt: String? = null,
            var isCheck: Boolean = false
        )

        /** An order still unsigned; Parcelable: the invoice screens pass the list as an extra. */
        class NotSignOrderListBean(
            val id: String = "",
            val productSkuId: String = ""
        ) : Parcelable {
            constructor(p: Parcel) : this(p.readString() ?: "", p.readString() ?: "")

            override fun writeToParcel(dest: Parcel, flags: Int) {
                dest.writeString(id)
                dest.writeString(productSkuId)
            }

            override fun describeContents() = 0

            companion object CREATOR : Parcelable.Creator<NotSignOrderListBean> {
                override fun createFromParcel(p: Parcel) = NotSignOrderListBean(p)
                override fun newArray(size: Int) = arrayOfNulls<NotSignOrderListBean>(size)
            }
        }
    }
}
