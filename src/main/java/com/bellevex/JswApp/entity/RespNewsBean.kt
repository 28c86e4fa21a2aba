/*
 * Paged response of news records with title, pictures, read and praise counts, and a praise flag
 * that callers can toggle.
 */
package com.bellevex.JswApp.entity

class RespNewsBean(
    val code: Int = 0,
    val message: String? = null,
    val `data`: DataBean? = null,
    val errMsg: String = "",
    val success: Boolean = false
) {

    class DataBean(
        val records: MutableList<RecordsBean>? = null
    ) {

        class RecordsBean(
            val descIntroduce: String? = null,
            val dzNumber: String? = null,
            @JvmField val id: String = "",
            val imgUrl: String? = null,
            val picUrl: String = "",
            @JvmField var praise: Boolean = false,
            var praiseTotal: Int = 0,
            val readTotal: String = "",
            val releaseDate: String? = null,
            val title: String? = null,
            val virtualReadCount: String? = null
        ) {
            fun getId() = id
            fun setPraise(value: Boolean) { praise = value }
            /**
             * Nullable view of praise: reading never yields null, and writing null stores false.
             */
            var isPraise: Boolean?
            get() = praise
            set(value) { praise = value == true }
        }
    }
}
