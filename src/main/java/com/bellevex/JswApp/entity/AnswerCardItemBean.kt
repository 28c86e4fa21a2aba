/*
 * A Parcelable answer-card cell: a tag flag, a number, a type, and an optional status and score.
 */
package com.bellevex.JswApp.entity

import android.os.Parcel
import android.os.Parcelable

class AnswerCardItemBean(
    val isTag: Boolean = false,
    val number: Int = 0,
    val type: Int = 0,
    val status: String? = null,
    val score: String? = null
) : Parcelable {
    /**
     * Fields are read in exactly the order writeToParcel writes them. Changing the order in one
     * place but not the other would mix the fields up. The Boolean travels as an int, where 1
     * means true.
     */
    constructor(p: Parcel) : this(
        p.readInt() == 1,
        p.readInt(),
        p.readInt(),
        p.readString(),
        p.readString()
    )
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(if (isTag) 1 else 0)
        dest.writeInt(number)
        dest.writeInt(type)
        dest.writeString(status)
        dest.writeString(score)
    }
    override fun describeContents() = 0
    /**
     * The companion is named CREATOR because Android looks up a Parcelable's creator by that name.
     */
    companion object CREATOR : Parcelable.Creator<AnswerCardItemBean> {
        override fun createFromParcel(p: Parcel) = AnswerCardItemBean(p)
        override fun newArray(size: Int) = arrayOfNulls<AnswerCardItemBean>(size)
    }
}
