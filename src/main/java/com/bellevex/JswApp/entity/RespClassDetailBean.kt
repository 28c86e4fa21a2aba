/*
 * Holds a course or product detail: result code, message, two gift counts and one DataBean with
 * prices, shelf state, gifts and teachers. DataBean and its nested gift, teacher and tag beans are
 * Parcelable, so the detail can be put into an Intent or Bundle. Each of them writes its fields to
 * the Parcel in one fixed order, and its secondary constructor reads them back in that same order.
 * The outer class is not Parcelable, so only data travels between components.
 */
package com.bellevex.JswApp.entity

import android.os.Parcel
import android.os.Parcelable

class RespClassDetailBean(
    val code: Int = 0,
    val message: String? = null,
    val `data`: DataBean? = null,
    val giveawayAllNumber: String = "",
    val giveawayOptionalNumber: String = ""
) {

    /**
     * The gift counts appear here as well as on the outer class. Every field is a val except
     * priceMin and priceSale, which are vars so they can be replaced after loading.
     */
    class DataBean(
        val abstracts: String? = null,
        val actId: String = "",
        val actType: String = "",
        val addressRequiredFlag: String = "",
        val applauseRateBase: String? = null,
        val buyers: String = "",
        val faqImg: String = "",
        val giveawayAllNumber: String = "",
        val giveawayOptionalNumber: String = "",
        val id: String = "",
        val image: String? = null,
        val keyValJson: String? = null,
        val lessionTotal: String = "",
        val logisticsBagId: String? = null,
        val notice: String = "",
        val presaleTime: String = "",
        var priceMin: String? = null,
        var priceSale: String = "",
        val priceView: String? = null,
        val service: String = "",
        val shelfDate: String? = null,
        val shelfFlag: Int = 0,
        val skuGiftList: List<SkuGiftListBean>? = null,
        val skuName: String? = null,
        val spuId: String = "",
        val spuType: String = "",
        val summary: String = "",
        val teacherList: List<TeacherListBean>? = null
    ) : Parcelable {
        /**
         * Reads the 28 values in the order writeToParcel writes them. Adding, removing or moving a
         * field means changing both places at the same position, or every later value lands in the
         * wrong field. readString is nullable, so non-null fields fall back to "". keyValJson,
         * lessionTotal and priceMin are also read with ?: "", so a null written for keyValJson or
         * priceMin comes back as "".
         */
        constructor(p: Parcel) : this(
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
            p.readString(),
            p.readString() ?: "",
            p.readString() ?: "",
            p.readString(),
            p.readString() ?: "",
            p.readString() ?: "",
            p.readString() ?: "",
            p.readString() ?: "",
            p.readString(),
            p.readString() ?: "",
            p.readString(),
            p.readInt(),
            p.createTypedArrayList(SkuGiftListBean.CREATOR),
            p.readString(),
            p.readString() ?: "",
            p.readString() ?: "",
            p.readString() ?: "",
            p.createTypedArrayList(TeacherListBean.CREATOR)
        )
        /**
         * Strings go through writeString, which accepts null, and shelfFlag goes through writeInt.
         * Both lists go through writeTypedList, which marks a null list so createTypedArrayList
         * returns null again.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(abstracts)
            dest.writeString(actId)
            dest.writeString(actType)
            dest.writeString(addressRequiredFlag)
            dest.writeString(applauseRateBase)
            dest.writeString(buyers)
            dest.writeString(faqImg)
            dest.writeString(giveawayAllNumber)
            dest.writeString(giveawayOptionalNumber)
            dest.writeString(id)
            dest.writeString(image)
            dest.writeString(keyValJson)
            dest.writeString(lessionTotal)
            dest.writeString(logisticsBagId)
            dest.writeString(notice)
            dest.writeString(presaleTime)
            dest.writeString(priceMin)
            dest.writeString(priceSale)
            dest.writeString(priceView)
            dest.writeString(service)
            dest.writeString(shelfDate)
            dest.writeInt(shelfFlag)
            // A non-null gift list is written as a count followed by each gift's own
            // writeToParcel; on reading it becomes a new ArrayList of new objects.
            dest.writeTypedList(skuGiftList)
            dest.writeString(skuName)
            dest.writeString(spuId)
            dest.writeString(spuType)
            dest.writeString(summary)
            dest.writeTypedList(teacherList)
        }
        /**
         * Returns 0 because none of these fields hold file descriptors.
         */
        override fun describeContents() = 0
        /**
         * A companion object named CREATOR compiles to a static CREATOR field on DataBean, which
         * is the field Android looks up to rebuild a Parcelable.
         */
        companion object CREATOR : Parcelable.Creator<DataBean> {
            override fun createFromParcel(p: Parcel) = DataBean(p)
            /**
             * Returns an array of nulls of the asked size, which the Parcel then fills.
             */
            override fun newArray(size: Int) = arrayOfNulls<DataBean>(size)
        }

        /**
         * One gift: an image, a name and a list of value texts, each of which may be null.
         */
        class SkuGiftListBean(
            val image: String? = null,
            val name: String? = null,
            val valTexts: MutableList<String>? = null
        ) : Parcelable {
            /**
             * Same order as writeToParcel: image, name, then valTexts. createStringArrayList
             * returns null for a list written as null.
             */
            constructor(p: Parcel) : this(
                p.readString(),
                p.readString(),
                p.createStringArrayList()
            )
            override fun writeToParcel(dest: Parcel, flags: Int) {
                dest.writeString(image)
                dest.writeString(name)
                // writeStringList records the count before the strings, so an empty list and a
                // null list stay different after the round trip.
                dest.writeStringList(valTexts)
            }
            override fun describeContents() = 0
            companion object CREATOR : Parcelable.Creator<SkuGiftListBean> {
                override fun createFromParcel(p: Parcel) = SkuGiftListBean(p)
                override fun newArray(size: Int) = arrayOfNulls<SkuGiftListBean>(size)
            }
        }

        /**
         * A teacher with a tag list, introduction, nickname, photo url and score. The tags are
         * Parcelables nested one level deeper.
         */
        class TeacherListBean(
            val appTeacherTagList: List<AppTeacherTagListBean>? = null,
            val introduction: String? = null,
            val nickname: String? = null,
            val photoUrl: String = "",
            val score: String? = null
        ) : Parcelable {
            /**
             * photoUrl is the only non-null field here, so a null read for it becomes "". The tag
             * list comes first, matching writeToParcel.
             */
            constructor(p: Parcel) : this(
                p.createTypedArrayList(AppTeacherTagListBean.CREATOR),
                p.readString(),
                p.readString(),
                p.readString() ?: "",
                p.readString()
            )
            override fun writeToParcel(dest: Parcel, flags: Int) {
                // Written first, so the reading constructor must read it first too.
                dest.writeTypedList(appTeacherTagList)
                dest.writeString(introduction)
                dest.writeString(nickname)
                dest.writeString(photoUrl)
                dest.writeString(score)
            }
            override fun describeContents() = 0
            companion object CREATOR : Parcelable.Creator<TeacherListBean> {
                override fun createFromParcel(p: Parcel) = TeacherListBean(p)
                override fun newArray(size: Int) = arrayOfNulls<TeacherListBean>(size)
            }

            /**
             * A single tag text, parcelled as one nullable string.
             */
            class AppTeacherTagListBean(
                val tagText: String? = null
            ) : Parcelable {
                constructor(p: Parcel) : this(
                    p.readString()
                )
                override fun writeToParcel(dest: Parcel, flags: Int) {
                    dest.writeString(tagText)
                }
                override fun describeContents() = 0
                companion object CREATOR : Parcelable.Creator<AppTeacherTagListBean> {
                    override fun createFromParcel(p: Parcel) = AppTeacherTagListBean(p)
                    override fun newArray(size: Int) = arrayOfNulls<AppTeacherTagListBean>(size)
                }
            }
        }
    }
}
