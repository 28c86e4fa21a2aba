/*
 * Holds a status code, a message, a timestamp and a nullable list of coupons whose amount, type,
 * end date, id and name are all nullable strings.
 */
package com.bellevex.JswApp.entity

class CouponBean(
    val code: Int = 0,
    val message: String? = null,
    val `data`: MutableList<DataBean>? = null,
    val timestamp: Long = 0L
) {

    class DataBean(
        val couponAmt: String? = null,
        val couponType: String? = null,
        val endDate: String? = null,
        val id: String? = null,
        val name: String? = null
    )
}
