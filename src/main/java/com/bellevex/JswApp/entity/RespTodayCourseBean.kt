/*
 * Holds a code, message, errMsg and success flag, with a nullable list of DataBean entries. Each
 * entry carries ids, names, status, type, role, watchType, dates and live URLs. DataBean is
 * Parcelable, so a single entry can be written to a Parcel and rebuilt from it.
 */
package com.bellevex.JswApp.entity

import android.os.Parcel
import android.os.Parcelable

class RespTodayCourseBean(
    val code: Int = 0,
    val message: String? = null,
    val `data`: MutableList<DataBean>? = null,
    val errMsg: String = "",
    val success: Boolean = false
) {

    class DataBean(
        val beginDate: String? = null,
        val endDate: String? = null,
        val id: String = "",
        val lesperiodName: String = "",
        val name: String = "",
        val role: String? = null,
        val skuId: String = "",
        val status: String = "",
        val teacherId: String = "",
        val type: String = "",
        val urlLivePlayback: String = "",
        val urlLiveStudent: String = "",
        val watchType: String? = null
    ) : Parcelable {
        /**
         * Reads the thirteen strings in exactly the order writeToParcel writes them; a mismatch
         * would shift every later field into the wrong slot. The four nullable fields (beginDate,
         * endDate, role and watchType) keep a null that is read back. The others fall back to ""
         * so that they stay non-null.
         */
        constructor(p: Parcel) : this(
            p.readString(),
            p.readString(),
            p.readString() ?: "",
            p.readString() ?: "",
            p.readString() ?: "",
            p.readString(),
            p.readString() ?: "",
            p.readString() ?: "",
            p.readString() ?: "",
            p.readString() ?: "",
            p.readString() ?: "",
            p.readString() ?: "",
            p.readString()
        )
        /**
         * Writes every field, nulls included, in the constructor's read order, so a new field must
         * go at the same position in both places.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(beginDate)
            dest.writeString(endDate)
            dest.writeString(id)
            dest.writeString(lesperiodName)
            dest.writeString(name)
            dest.writeString(role)
            dest.writeString(skuId)
            dest.writeString(status)
            dest.writeString(teacherId)
            dest.writeString(type)
            dest.writeString(urlLivePlayback)
            dest.writeString(urlLiveStudent)
            dest.writeString(watchType)
        }
        override fun describeContents() = 0
        /**
         * Naming the companion CREATOR gives the outer class the static CREATOR field that Android
         * reads to rebuild a DataBean. newArray returns an array of nulls of the given size.
         */
        companion object CREATOR : Parcelable.Creator<DataBean> {
            override fun createFromParcel(p: Parcel) = DataBean(p)
            override fun newArray(size: Int) = arrayOfNulls<DataBean>(size)
        }
    }
}
