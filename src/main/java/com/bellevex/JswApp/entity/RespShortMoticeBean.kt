package com.bellevex.JswApp.entity

class RespShortMoticeBean(
    var code: Int = 0,
    var message: String? = null,
    val `data`: DataBean? = null
) {

    class DataBean(
        val records: String? = null
    ) {

        class RecordsBean(
            var beginLesperiod: String = "",
            var buyers: Int = 0,
            var endLesperiod: String = "",
            var isOrderFlag: Boolean = false,
            var isTitle: Boolean = false,
            val lesperodId: String? = null,
            var orderFlag: Boolean = false,
            val skuId: String = "",
            var skuName: String = "",
            var title: Boolean = false
        )
    }
}
