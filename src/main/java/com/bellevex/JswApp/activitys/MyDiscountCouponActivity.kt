package com.bellevex.JswApp.activitys

import android.view.View
import com.bellevex.JswApp.R

/**
 * 优惠券 (MineFragment's voucherRl).
 */
class MyDiscountCouponActivity : BaseActivity() {

    override fun getContentView(): Int = R.layout.activity_acts_plain

    override fun initView() {
        isVisibleBack(true)
    }

    override fun initListener() {
    }

    override fun initData() {
        setTitle("优惠券")
    }

    override fun onClick(v: View?) {
    }
}
