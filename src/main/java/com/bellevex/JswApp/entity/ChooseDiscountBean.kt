package com.bellevex.JswApp.entity

class ChooseDiscountBean(
    var code: Int = 0,
    var message: String? = null,
    val `data`: DataBean? = null,
    var timestamp: String = ""
) {

    class DataBean(
        var coupon: String = "",
        var couponAmt: String = "",
        var couponType: String = "",
        var id: String = "",
        var isCheck: Boolean = false,
        val setCheck: String = ""
    ) {

        class CouponBean(
            var mutex: String = ""
        )
    }
}
