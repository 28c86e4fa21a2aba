package com.bellevex.JswApp.entity

import android.os.Parcel
import android.os.Parcelable

class ChooseDiscountBean(
    val code: Int = 0,
    val message: String? = null,
    val `data`: MutableList<DataBean>? = null,
    var timestamp: String = ""
) {

    /**
     * One usable coupon: couponType "1"/"3" take couponAmt off, "2" is a rate in tenths. Parcelable:
     * the chooser returns the checked ones as a parcelable array-list extra.
     */
    class DataBean(
        var coupon: CouponBean? = null,
        var couponAmt: String = "",
        var couponType: String = "",
        var id: String = "",
        @JvmField var isCheck: Boolean = false
    ) : Parcelable {
        fun setCheck(value: Boolean) { isCheck = value }

        constructor(p: Parcel) : this(
            p.readString()?.let { CouponBean(it) },
            p.readString() ?: "",
            p.readString() ?: "",
            p.readString() ?: "",
            p.readInt() != 0
        )

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(coupon?.mutex)
            dest.writeString(couponAmt)
            dest.writeString(couponType)
            dest.writeString(id)
            dest.writeInt(if (isCheck) 1 else 0)
        }

        override fun describeContents() = 0

        companion object CREATOR : Parcelable.Creator<DataBean> {
            override fun createFromParcel(p: Parcel) = DataBean(p)
            override fun newArray(size: Int) = arrayOfNulls<DataBean>(size)
        }

        /** mutex "1": the coupon is used alone, never with another. */
        class CouponBean(
            var mutex: String = ""
        )
    }
}
