package com.bellevex.JswApp.activitys

import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.bellevex.JswApp.R

/**
 * 抽奖 of the points centre (IntegralCenterActivity's activityIv).
 */
@Route(path = "/app/integral/IntegralLuckDrawActivity")
class IntegralLuckDrawActivity : BaseActivity() {

    override fun getContentView(): Int = R.layout.activity_acts_plain

    override fun initView() {
        isVisibleBack(true)
    }

    override fun initListener() {
    }

    override fun initData() {
        setTitle("抽奖")
    }

    override fun onClick(v: View?) {
    }
}
