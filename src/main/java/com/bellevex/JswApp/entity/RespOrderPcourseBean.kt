/*
 * Response returning a lesson period id and a SKU id, plus an error message and success flag.
 */
package com.bellevex.JswApp.entity

class RespOrderPcourseBean(
    val code: Int = 0,
    val message: String? = null,
    val `data`: Data? = null,
    val errMsg: String = "",
    val success: Boolean = false
) {

    class Data(
        val lesperiodId: String? = null,
        val skuId: String? = null
    )
}
