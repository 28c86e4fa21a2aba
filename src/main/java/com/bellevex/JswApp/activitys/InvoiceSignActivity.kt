package com.bellevex.JswApp.activitys

import android.os.Parcelable
import android.view.View

import com.alibaba.android.arouter.facade.annotation.Route
import com.bellevex.JswApp.R

/**
 * 手写签名 of the invoice agreement (InvoiceAgreementActivity): the signer's name, card type and
 * number, the agreement's signId, and the invoice being applied for (invoiceCategory, orderIds,
 * selectPrice) with the orders still unsigned (notSignOrderList).
 */
@Route(path = "/app/invoice/InvoiceSignActivity")
class InvoiceSignActivity : BaseActivity() {
    var name = ""
    var signId = ""
    var number = ""
    var cardType = ""
    var invoiceCategory = ""
    var orderIds = ""
    var selectPrice = ""
    var notSignOrderList: ArrayList<Parcelable> = ArrayList()

    override fun getContentView(): Int = R.layout.activity_acts_plain

    override fun initView() {
        isVisibleBack(true)
    }

    override fun initListener() {
    }

    override fun initData() {
        name = intent.getStringExtra("name") ?: ""
        signId = intent.getStringExtra("signId") ?: ""
        number = intent.getStringExtra("number") ?: ""
        cardType = intent.getStringExtra("cardType") ?: ""
        invoiceCategory = intent.getStringExtra("invoiceCategory") ?: ""
        orderIds = intent.getStringExtra("orderIds") ?: ""
        selectPrice = intent.getStringExtra("selectPrice") ?: ""
        intent.getParcelableArrayListExtra<Parcelable>("notSignOrderList")?.let { notSignOrderList.addAll(it) }
        setTitle("手写签名")
    }

    override fun onClick(v: View?) {
    }
}
