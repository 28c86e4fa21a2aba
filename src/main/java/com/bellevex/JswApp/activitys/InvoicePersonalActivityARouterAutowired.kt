/*
 * Copies the route's intent extras into InvoicePersonalActivity's @JvmField properties when the
 * activity calls ARouter's inject. Each key matches its field name, and every field is assigned
 * whether or not its extra is present.
 */
package com.bellevex.JswApp.activitys

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.bellevex.JswApp.entity.InvoiceHistoryBean

// ARouter finds this injector by the "$$ARouter$$Autowired" class name suffix
class `InvoicePersonalActivity$$ARouter$$Autowired` : ISyringe
{
    private var serializationService: SerializationService? = null

    override fun inject(`object`: Any?)
    {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)

        val target = `object` as InvoicePersonalActivity
        // getStringExtra returns null for an absent key, so the field's initial value is replaced
        // by null rather than kept.
        target.invoiceCategory = target.intent.getStringExtra("invoiceCategory")
        target.invoiceCustName = target.intent.getStringExtra("invoiceCustName")
        target.orderIds = target.intent.getStringExtra("orderIds")
        target.selectPrice = target.intent.getStringExtra("selectPrice")
        // Null when no record is passed, which leaves the activity in new-request mode.
        target.invoiceBean = target.intent.getParcelableExtra<InvoiceHistoryBean.DataBean.RecordsBean>("invoiceBean")
    }

}
