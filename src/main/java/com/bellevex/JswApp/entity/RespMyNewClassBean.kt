/*
 * Response listing the user's classes, either under data.records or at the top level; both lists
 * hold DataBean.RecordsBean items.
 */
package com.bellevex.JswApp.entity

class RespMyNewClassBean(
    val code: Int = 0,
    val message: String? = null,
    val `data`: DataBean? = null,
    val records: MutableList<DataBean.RecordsBean>? = null
) {

    class DataBean(
        val records: MutableList<RecordsBean>? = null
    ) {

        class RecordsBean(
            val expiryDate: String = "",
            val id: String = "",
            var isDisabled: Int = 0,
            val isMiNiClass: String = "",
            val limitType: Int = 0,
            val listLesperiod: MutableList<ListLesperiodBean>? = null,
            @JvmField val mode: String? = null,
            val skuName: String = "",
            val spuType: String = "",
            var timerTips: String? = null,
            val getMode: String? = null,
            var content: String? = null
        ) {
            fun getMode() = mode
        }
    }

    class RecordsBean
}
