package com.bellevex.JswApp.activitys

import com.alibaba.android.arouter.facade.annotation.Route
import com.bellevex.JswApp.entity.InvoiceBeforInfo

/**
 * 手写签名 of the invoice agreement (InvoiceAgreementActivity): the signer's name, card type and
 * number and the agreement's signId, as SignActivity takes them, for the first order still
 * unsigned (notSignOrderList); with no signId yet, the sign record is made for that order. Its
 * SignSuccessEvent closes InvoiceAgreementActivity.
 */
@Route(path = "/app/invoice/InvoiceSignActivity")
class InvoiceSignActivity : SignActivity() {

    override fun initData() {
        super.initData()
        intent.getParcelableArrayListExtra<InvoiceBeforInfo.DataBean.NotSignOrderListBean>("notSignOrderList")?.firstOrNull()?.let {
            orderId = it.id
            skuId = it.productSkuId
        }
    }
}
