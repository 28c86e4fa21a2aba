/*
 * Holds a status code, a message, error text, a success flag and a list of items, and lets the
 * whole object and each item go through an Android Parcel. The outer writeToParcel writes the
 * items with writeTypedList, and the Parcel constructor reads them back through DataBean.CREATOR
 * at the same position.
 */
package com.bellevex.JswApp.entity

import android.os.Parcel
import android.os.Parcelable

class MiniClassAlertBean(
    val code: Int = 0,
    val message: String? = null,
    val `data`: MutableList<DataBean> = ArrayList(),
    val errMsg: String = "",
    val success: Boolean = false
) : Parcelable {
    /**
     * Reads the fields in writeToParcel's order; writeToParcel always writes a non-null list, so
     * createTypedArrayList returns a list here and the !! holds.
     */
    constructor(p: Parcel) : this(
        p.readInt(),
        p.readString(),
        p.createTypedArrayList(DataBean.CREATOR)!!,
        p.readString() ?: "",
        p.readInt() == 1
    )
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(code)
        dest.writeString(message)
        dest.writeTypedList(`data`)
        dest.writeString(errMsg)
        // The Boolean travels as 1 or 0, matching the readInt() == 1 test in the Parcel
        // constructor.
        dest.writeInt(if (success) 1 else 0)
    }
    override fun describeContents() = 0
    companion object CREATOR : Parcelable.Creator<MiniClassAlertBean> {
        override fun createFromParcel(p: Parcel) = MiniClassAlertBean(p)
        override fun newArray(size: Int) = arrayOfNulls<MiniClassAlertBean>(size)
    }

    class DataBean(
        val abstracts: String? = null,
        val skuId: String = "",
        val skuName: String? = null
    ) : Parcelable {
        constructor(p: Parcel) : this(
            p.readString(),
            p.readString() ?: "",
            p.readString()
        )
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(abstracts)
            dest.writeString(skuId)
            dest.writeString(skuName)
        }
        override fun describeContents() = 0
        companion object CREATOR : Parcelable.Creator<DataBean> {
            override fun createFromParcel(p: Parcel) = DataBean(p)
            override fun newArray(size: Int) = arrayOfNulls<DataBean>(size)
        }
    }
}
