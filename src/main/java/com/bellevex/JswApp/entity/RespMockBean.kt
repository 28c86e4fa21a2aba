package com.bellevex.JswApp.entity

class RespMockBean(
    var code: Int = 0,
    var message: String? = null,
    val `data`: Data? = null,
    val errMsg: String = ""
) {

    class Data(
        val eIndexActivityList: MutableList<EIndexActivityList>? = null,
        val existExamSkuId: String? = null
    ) {

        class EIndexActivityList
    }
}
