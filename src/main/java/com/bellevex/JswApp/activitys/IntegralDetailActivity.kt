/*
 * Shows the points detail screen by placing an IntegralGetFragment into the integralFl container
 * during view setup; the activity itself loads no data and sets no listeners.
 */
package com.bellevex.JswApp.activitys

import com.alibaba.android.arouter.facade.annotation.Route
import android.view.View
import com.bellevex.JswApp.R
import com.bellevex.JswApp.fragments.IntegralGetFragment
import com.bellevex.JswApp.utils.ButtonUtils

/**
 * 积分明细
 */
@Route(path = "/app/integral/IntegralDetailActivity")
class IntegralDetailActivity : BaseActivity() {

    override fun getContentView(): Int {
        return R.layout.activity_integral_detail
    }

    override fun initView() {
        setTitle("积分明细")
        isVisibleBack(true)

        val fragmentManager = supportFragmentManager
        val fa = fragmentManager.beginTransaction()
        // replace swaps out whatever fragment currently occupies integralFl.
        fa.replace(R.id.integralFl, IntegralGetFragment().newInstance())
        fa.commit()
    }

    override fun initData() {

    }

    override fun initListener() {

    }

    override fun onClick(v: View) {
        // Rapid repeat taps are dropped here; the when has no branches, so no click does anything
        // else.
        if (ButtonUtils.isFastDoubleClick())
            return
        when (v.id) {

        }
    }

}
