package com.bellevex.JswApp.entity

class RespMyNewClassBean(
    var code: Int = 0,
    var message: String? = null,
    val `data`: DataBean? = null,
    val records: MutableList<RecordsBean>? = null
) {

    class DataBean(
        val records: String? = null
    ) {

        class RecordsBean(
            val expiryDate: String = "",
            val getMode: String? = null,
            val id: String = "",
            var isDisabled: Int = 0,
            val isMiNiClass: String = "",
            val limitType: Int = 0,
            val listLesperiod: MutableList<ListLesperiodBean>? = null,
            val skuName: String? = null,
            val spuType: String = "",
            var timerTips: String = ""
        )
    }

    class RecordsBean
}
