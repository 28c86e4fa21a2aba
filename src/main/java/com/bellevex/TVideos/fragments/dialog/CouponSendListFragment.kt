/*
 * Fixes the base coupon popup's flags at expire = false, list = true; newInstance passes a new
 * instance, the coupon and the timestamp to withCoupons.
 */
package com.bellevex.TVideos.fragments.dialog

import com.bellevex.JswApp.entity.CouponBean

/**
 * 优惠券到账提醒，多张 (see BaseCouponPopFragment).
 */
class CouponSendListFragment : BaseCouponPopFragment(expire = false, list = true) {

    fun newInstance(couponBean: CouponBean, timestamp: Long): CouponSendListFragment {
        return withCoupons(CouponSendListFragment(), couponBean, timestamp)
    }
}
