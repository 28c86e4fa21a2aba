/*
 * Hosts the "我的兑换" screen that the exchange list's right action opens. initView sets the title and
 * back button and places IntegralMineFragment into integralFl, which holds the screen's content.
 */
package com.bellevex.JswApp.activitys

import com.alibaba.android.arouter.facade.annotation.Route
import android.view.View

import com.bellevex.JswApp.R
import com.bellevex.JswApp.fragments.IntegralMineFragment
import com.bellevex.JswApp.utils.ButtonUtils

@Route(path = "/app/integral/IntegralMineActivity")
class IntegralMineActivity : BaseActivity() {

    override fun getContentView(): Int {
        return R.layout.activity_integral_detail
    }

    override fun initView() {
        setTitle("我的兑换")
        isVisibleBack(true)

        // replace removes any fragment already in integralFl before adding the new one.
        supportFragmentManager.beginTransaction()
            .replace(R.id.integralFl, IntegralMineFragment().newInstance())
            .commit()
    }

    override fun initListener() {

    }

    override fun initData() {

    }

    override fun onClick(v: View) {
        if (ButtonUtils.isFastDoubleClick()) {
            return
        }
        when (v.id) {

        }
    }
}
