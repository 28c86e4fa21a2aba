/*
 * Holds a status code, a message and a page of invoice records, and lets each record be written to
 * and rebuilt from an Android Parcel. The Parcel constructor reads the 23 fields in exactly the
 * order writeToParcel writes them, and the CREATOR companion hands that constructor to the
 * Parcelable framework. Adding, removing or moving a field means changing both lists at the same
 * position.
 */
package com.bellevex.JswApp.entity

import android.os.Parcel
import android.os.Parcelable

/** One page of the user's invoices (InvoiceHistoryActivity). */
class InvoiceHistoryBean(
    val code: Int = 0,
    val message: String? = null,
    val `data`: DataBean? = null
) {

    /**
     * records may be null as well as empty.
     */
    class DataBean(
        val records: MutableList<RecordsBean>? = null
    ) {

        class RecordsBean(
            val cityCode: String = "",
            val cityName: String? = null,
            val companyLinkPhone: String? = null,
            val companyRegAddr: String? = null,
            val detailAddress: String? = null,
            val email: String? = null,
            val expressNum: String = "",
            val id: String = "",
            val invoiceAmt: String? = null,
            val invoiceCategory: String = "",
            val invoiceCustName: String? = null,
            val invoiceType: Int = 0,
            val linkPerson: String? = null,
            val linkPhone: String? = null,
            val openingBank: String? = null,
            val openingBankNo: String? = null,
            val provinceCode: String = "",
            val provinceName: String? = null,
            val regionCode: String = "",
            val regionName: String? = null,
            val status: Int = 0,
            val taxpayerNo: String? = null,
            val invoicePdf: String? = null
        ) : Parcelable {
            /**
             * Non-null fields (cityCode, expressNum, id, invoiceCategory, provinceCode and
             * regionCode) fall back to an empty string when readString returns null. invoiceType
             * and status, the 12th and 21st values, are read with readInt to match writeInt.
             */
            constructor(p: Parcel) : this(
                p.readString() ?: "",
                p.readString(),
                p.readString(),
                p.readString(),
                p.readString(),
                p.readString(),
                p.readString() ?: "",
                p.readString() ?: "",
                p.readString(),
                p.readString() ?: "",
                p.readString(),
                p.readInt(),
                p.readString(),
                p.readString(),
                p.readString(),
                p.readString(),
                p.readString() ?: "",
                p.readString(),
                p.readString() ?: "",
                p.readString(),
                p.readInt(),
                p.readString(),
                p.readString()
            )
            /**
             * Every nullable string goes through writeString, which also records a null, so the
             * matching readString gives null back.
             */
            override fun writeToParcel(dest: Parcel, flags: Int) {
                dest.writeString(cityCode)
                dest.writeString(cityName)
                dest.writeString(companyLinkPhone)
                dest.writeString(companyRegAddr)
                dest.writeString(detailAddress)
                dest.writeString(email)
                dest.writeString(expressNum)
                dest.writeString(id)
                dest.writeString(invoiceAmt)
                dest.writeString(invoiceCategory)
                dest.writeString(invoiceCustName)
                dest.writeInt(invoiceType)
                dest.writeString(linkPerson)
                dest.writeString(linkPhone)
                dest.writeString(openingBank)
                dest.writeString(openingBankNo)
                dest.writeString(provinceCode)
                dest.writeString(provinceName)
                dest.writeString(regionCode)
                dest.writeString(regionName)
                dest.writeInt(status)
                dest.writeString(taxpayerNo)
                dest.writeString(invoicePdf)
            }
            override fun describeContents() = 0
            /**
             * Naming the companion CREATOR makes Kotlin emit a static CREATOR field on
             * RecordsBean, which is where Android looks for it.
             */
            companion object CREATOR : Parcelable.Creator<RecordsBean> {
                override fun createFromParcel(p: Parcel) = RecordsBean(p)
                override fun newArray(size: Int) = arrayOfNulls<RecordsBean>(size)
            }
        }
    }
}
