package com.bellevex.JswApp.activitys

import android.view.View
import com.bellevex.JswApp.R

/**
 * 支付成功 page of the one course GetUserOrderObserver sends here: says the course is bought.
 */
class SlkbPaySuccessActivity : BaseActivity() {

    override fun getContentView(): Int = R.layout.activity_slkb_pay_success

    override fun initView() {
        isVisibleBack(true)
    }

    override fun initListener() {
    }

    override fun initData() {
        setTitle("支付成功")
    }

    override fun onClick(v: View?) {
    }
}
