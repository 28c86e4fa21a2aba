/*
 * Fixes the base coupon popup's flags at expire = true, list = false; newInstance passes a new
 * instance, the coupon and the timestamp to withCoupons.
 */
package com.bellevex.TVideos.fragments.dialog

import com.bellevex.JswApp.entity.CouponBean

/**
 * 优惠券过期提醒，单张 (see BaseCouponPopFragment).
 */
class CouponExpireFragment : BaseCouponPopFragment(expire = true, list = false) {

    fun newInstance(couponBean: CouponBean, timestamp: Long): CouponExpireFragment {
        return withCoupons(CouponExpireFragment(), couponBean, timestamp)
    }
}
