package com.bellevex.JswApp.entity

import android.os.Parcel
import android.os.Parcelable

class InvoiceBeforInfo {

    class DataBean {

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
