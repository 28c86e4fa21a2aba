package com.bellevex.JswApp.activitys

import android.view.View
import com.bellevex.JswApp.R

/**
 * 支付成功 page of the one course GetUserOrderObserver sends here.
 */
class SlkbPaySuccessActivity : BaseActivity() {

    override fun getContentView(): Int = R.layout.activity_acts_plain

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
