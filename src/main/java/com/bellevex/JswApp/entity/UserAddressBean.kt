/*
 * Holds an address: the recipient's name and phone, addressMsg, a defaultFlag, and province, city
 * and area, each as a code and a name. It can be written to a Parcel as eleven strings and read
 * back from one.
 */
package com.bellevex.JswApp.entity

import android.os.Parcel
import android.os.Parcelable

class UserAddressBean(
    val addressMsg: String = "",
    val areaCode: String = "",
    val areaName: String = "",
    val cityCode: String = "",
    val cityName: String = "",
    val defaultFlag: String = "",
    val id: String = "",
    val name: String = "",
    val phone: String = "",
    val provinceCode: String = "",
    val provinceName: String = ""
) : Parcelable {
    /**
     * Reads the strings in the order writeToParcel writes them, so both lists must change
     * together. The ?: "" keeps each field non-null if a null string is read.
     */
    constructor(p: Parcel) : this(
        p.readString() ?: "", p.readString() ?: "", p.readString() ?: "", p.readString() ?: "",
        p.readString() ?: "", p.readString() ?: "", p.readString() ?: "", p.readString() ?: "",
        p.readString() ?: "", p.readString() ?: "", p.readString() ?: ""
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(addressMsg)
        dest.writeString(areaCode)
        dest.writeString(areaName)
        dest.writeString(cityCode)
        dest.writeString(cityName)
        dest.writeString(defaultFlag)
        dest.writeString(id)
        dest.writeString(name)
        dest.writeString(phone)
        dest.writeString(provinceCode)
        dest.writeString(provinceName)
    }

    override fun describeContents() = 0

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that Android reads.
     * createFromParcel delegates to the Parcel constructor, and newArray returns nulls.
     */
    companion object CREATOR : Parcelable.Creator<UserAddressBean> {
        override fun createFromParcel(p: Parcel) = UserAddressBean(p)
        override fun newArray(size: Int) = arrayOfNulls<UserAddressBean>(size)
    }
}
