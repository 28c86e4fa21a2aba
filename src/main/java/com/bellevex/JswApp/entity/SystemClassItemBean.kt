/*
 * Holds a code, message and timestamp, with nullable data listing RecordsBean course entries. Each
 * entry has an id, skuName, image, prices, deposit, actType, countdownDate, buyers, spuType as a
 * nullable Int and a nullable teacherList. Each TeacherListBean carries only a photoUrl.
 */
package com.bellevex.JswApp.entity

class SystemClassItemBean(
    val code: Int = 0,
    val message: String? = null,
    val `data`: DataBean? = null,
    val timestamp: String? = null
) {

    class DataBean(
        val records: MutableList<RecordsBean>? = null
    ) {

        class RecordsBean(
            val actType: String = "",
            val buyers: String? = null,
            val countdownDate: String = "",
            val deposit: String = "",
            val id: String = "",
            val image: String = "",
            val priceSale: String? = null,
            val priceView: String? = null,
            val skuName: String = "",
            val spuType: Int? = null,
            val teacherList: MutableList<TeacherListBean>? = null
        ) {

            class TeacherListBean(
                val photoUrl: String = ""
            )
        }
    }
}
