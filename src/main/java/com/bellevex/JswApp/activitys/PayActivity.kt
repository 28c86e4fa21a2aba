package com.bellevex.JswApp.activitys

import android.view.View
import com.bellevex.JswApp.R

/**
 * 支付 screen (imported by CourseFragment).
 */
class PayActivity : BaseActivity() {

    override fun getContentView(): Int = R.layout.activity_acts_plain

    override fun initView() {
        isVisibleBack(true)
    }

    override fun initListener() {
    }

    override fun initData() {
        setTitle("支付")
    }

    override fun onClick(v: View?) {
    }
}
