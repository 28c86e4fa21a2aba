package com.bellevex.JswApp.fragments

import android.view.View
import com.bellevex.JswApp.R
import com.bellevex.JswApp.views.MultipleStatusView

/**
 * 购买答疑套餐 page of AskBuyActivity. No server call in the app lists the packages, so the page
 * shows its empty state.
 */
class AskBuyFragment : BaseFragment() {

    fun newInstance(): AskBuyFragment {
        return AskBuyFragment()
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
