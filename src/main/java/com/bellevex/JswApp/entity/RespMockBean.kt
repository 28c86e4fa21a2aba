/*
 * Response whose data holds a list of ActivityAppUrlEntity items, empty by default, and an
 * optional exam SKU id.
 */
package com.bellevex.JswApp.entity

class RespMockBean(
    val code: Int = 0,
    val message: String? = null,
    val `data`: Data? = null,
    val errMsg: String = "",
    val success: Boolean = false
) {

    class Data(
        val eIndexActivityList: MutableList<ActivityAppUrlEntity> = ArrayList(),
        val existExamSkuId: String? = null
    ) {

        class EIndexActivityList
    }
}
