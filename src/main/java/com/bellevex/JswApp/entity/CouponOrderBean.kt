package com.bellevex.JswApp.entity

class CouponOrderBean(
    val code: Int = 0,
    val message: String? = null,
    val `data`: Data? = null
) {

    /** The coupon chosen automatically for the order. */
    class Data(
        val couponAmt: String = "",
        val couponDetailId: String = "",
        val couponType: String = "",
        val mutex: String = ""
    )
}
