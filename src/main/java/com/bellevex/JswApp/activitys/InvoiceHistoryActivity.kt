package com.bellevex.JswApp.activitys

import android.view.View

import com.alibaba.android.arouter.facade.annotation.Route
import com.bellevex.JswApp.R

/**
 * 开票历史 (MyOrderListActivity's invoiceHistoryIv; the invoice forms open it after a submission
 * with successTag).
 */
@Route(path = "/app/invoice/InvoiceHistoryActivity")
class InvoiceHistoryActivity : BaseActivity() {
    var successTag = 0

    override fun getContentView(): Int = R.layout.activity_acts_plain

    override fun initView() {
        isVisibleBack(true)
    }

    override fun initListener() {
    }

    override fun initData() {
        successTag = intent.getIntExtra("successTag", 0)
        setTitle("开票历史")
    }

    override fun onClick(v: View?) {
    }
}
