/*
 * Fixes the base coupon popup's flags at expire = true, list = true; newInstance passes a new
 * instance, the coupon and the timestamp to withCoupons.
 */
package com.bellevex.TVideos.fragments.dialog

import com.bellevex.JswApp.entity.CouponBean

/**
 * 优惠券过期提醒，多张 (see BaseCouponPopFragment).
 */
class CouponExpireListFragment : BaseCouponPopFragment(expire = true, list = true) {

    fun newInstance(couponBean: CouponBean, timestamp: Long): CouponExpireListFragment {
        return withCoupons(CouponExpireListFragment(), couponBean, timestamp)
    }
}
