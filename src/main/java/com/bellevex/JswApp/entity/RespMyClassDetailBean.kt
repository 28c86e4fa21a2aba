/*
 * Response for one class's detail: abstract, SKU name, QR code image, material flag, three lesson
 * counts and the current lesson period.
 */
package com.bellevex.JswApp.entity

class RespMyClassDetailBean(
    val code: Int = 0,
    val message: String? = null,
    val `data`: DataBean? = null
) {

    class DataBean(
        val abstracts: String? = null,
        val interviewLesNum: Int = 0,
        val isHavingMaterial: String? = null,
        val lesperiod: LesperiodBean? = null,
        val qrcodeImage: String? = null,
        val skuName: String? = null,
        val v1LesNum: Int = 0,
        val writeLesNum: Int = 0
    ) {

        /**
         * Dates here are strings, unlike the Long dates in RespGetLesperiodBean.
         */
        class LesperiodBean(
            val beginDate: String? = null,
            val endDate: String? = null,
            val id: String = "",
            val name: String = "",
            val status: String = ""
        )
    }
}
