package com.bellevex.JswApp.fragments

import android.view.View
import com.bellevex.JswApp.R
import com.bellevex.JswApp.views.MultipleStatusView

/**
 * 我的兑换 page of IntegralMineActivity. No server call in the app lists the user's exchanges, so
 * the page shows its empty state.
 */
class IntegralMineFragment : BaseFragment() {

    fun newInstance(): IntegralMineFragment {
        return IntegralMineFragment()
    }

    override fun getContentView(): Int {
        return R.layout.fragment_status_only
    }

    override fun initView() {
    }

    override fun initListener() {
    }

    override fun initData() {
        requireView().findViewById<MultipleStatusView>(R.id.statusView).showEmpty()
    }

    override fun initImmersionBar() {
    }

    override fun onClick(v: View?) {
    }
}
