/*
 * Fixes the base coupon popup's flags at expire = false, list = false; newInstance passes a new
 * instance, the coupon and the timestamp to withCoupons.
 */
package com.bellevex.TVideos.fragments.dialog

import com.bellevex.JswApp.entity.CouponBean

/**
 * 优惠券到账提醒，单张 (see BaseCouponPopFragment).
 */
class CouponSendFragment : BaseCouponPopFragment(expire = false, list = false) {

    fun newInstance(couponBean: CouponBean, timestamp: Long): CouponSendFragment {
        return withCoupons(CouponSendFragment(), couponBean, timestamp)
    }
}
