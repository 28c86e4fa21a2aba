package com.bellevex.JswApp.activitys

import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.bellevex.JswApp.R

/**
 * 选择开票订单 (MyOrderListActivity's applyInvoiceIv).
 */
@Route(path = "/app/invoice/ChooseOrderActivity")
class ChooseOrderActivity : BaseActivity() {

    override fun getContentView(): Int = R.layout.activity_acts_plain

    override fun initView() {
        isVisibleBack(true)
    }

    override fun initListener() {
    }

    override fun initData() {
        setTitle("选择订单")
    }

    override fun onClick(v: View?) {
    }
}
