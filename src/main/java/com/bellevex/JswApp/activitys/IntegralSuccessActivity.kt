/*
 * Shows the result page after a points exchange, reached through its ARouter path once a
 * submission succeeds. Its single button opens the user's points screen, and a fast repeated tap
 * is ignored.
 */
package com.bellevex.JswApp.activitys

import com.alibaba.android.arouter.facade.annotation.Route
import android.view.View
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.bellevex.JswApp.R
import com.bellevex.JswApp.utils.ButtonUtils

/**
 * @description 兑换结果
 */
@Route(path = "/app/integral/IntegralSuccessActivity")
class IntegralSuccessActivity : BaseActivity() {
    override fun initView() {
        setTitle("兑换结果")
        isVisibleBack(true)
    }

    override fun getContentView(): Int {
        return R.layout.activity_integral_success
    }

    override fun initListener() {
        findViewById<TextView>(R.id.goTv).setOnClickListener(this)
    }

    override fun initData() {

    }

    override fun onClick(v: View) {
        if (ButtonUtils.isFastDoubleClick()) {
            return
        }
        if (v.id == R.id.goTv) {
            // Navigates by route path alone, so a wrong path only fails at runtime. This screen
            // stays open underneath.
            ARouter.getInstance().build("/app/integral/IntegralMineActivity").navigation()
        }
    }
}
