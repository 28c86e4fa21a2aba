package com.bellevex.JswApp.fragments

import android.view.View
import com.bellevex.JswApp.R
import com.bellevex.JswApp.views.MultipleStatusView

/**
 * 积分明细 page of IntegralDetailActivity. No server call in the app lists the points records, so
 * the page shows its empty state.
 */
class IntegralGetFragment : BaseFragment() {

    fun newInstance(): IntegralGetFragment {
        return IntegralGetFragment()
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
