/*
 * Holds a status code, a message and an optional check-in period, and lets the period and each of
 * its day records be written to and rebuilt from an Android Parcel. Each writeToParcel and its
 * matching CREATOR.createFromParcel must handle the fields in the same order, because a Parcel
 * stores values by position only. The period writes its records as a typed list, which its CREATOR
 * reads back through RecordsBean.CREATOR.
 */
package com.bellevex.JswApp.entity

import android.os.Parcel
import android.os.Parcelable

class DoCardBean(
    val code: Int = 0,
    val message: String = "",
    val `data`: DataBean? = null
) {

    /** A check-in period: the days in a row checked in and one record a day. Passed to the check-in screens as a Parcelable extra. */
    class DataBean(
        var continuousDay: Int = 0,
        val periodId: String? = null,
        val records: MutableList<RecordsBean> = ArrayList()
    ) : Parcelable {

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(continuousDay)
            dest.writeString(periodId)
            dest.writeTypedList(records)
        }

        override fun describeContents() = 0

        /** One day of the period: isCheckin/isFuture/isToday 1 = yes, topicId the day's question. */
        class RecordsBean(
            val checkinId: String = "",
            val day: String = "",
            var isCheckin: Int = 0,
            val isFuture: Int = 0,
            val isToday: Int = 0,
            val topicId: Int? = null
        ) : Parcelable {

            override fun writeToParcel(dest: Parcel, flags: Int) {
                dest.writeString(checkinId)
                dest.writeString(day)
                dest.writeInt(isCheckin)
                dest.writeInt(isFuture)
                dest.writeInt(isToday)
                // writeValue also stores a type marker, so a null topicId survives the trip and
                // readValue gives null back rather than zero.
                dest.writeValue(topicId)
            }

            override fun describeContents() = 0

            companion object {
                @JvmField
                val CREATOR = object : Parcelable.Creator<RecordsBean> {
                    // readString returns a nullable String, so checkinId and day fall back to an
                    // empty string to fit their non-null types.
                    override fun createFromParcel(source: Parcel) = RecordsBean(
                        source.readString() ?: "", source.readString() ?: "", source.readInt(), source.readInt(),
                        source.readInt(), source.readValue(Int::class.java.classLoader) as Int?
                    )

                    override fun newArray(size: Int) = arrayOfNulls<RecordsBean>(size)
                }
            }
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<DataBean> {
                // createTypedArrayList may return null, so records fall back to an empty list.
                override fun createFromParcel(source: Parcel) = DataBean(
                    source.readInt(), source.readString(),
                    source.createTypedArrayList(RecordsBean.CREATOR) ?: ArrayList()
                )

                override fun newArray(size: Int) = arrayOfNulls<DataBean>(size)
            }
        }
    }
}
