/*
 * Copies the "invoiceBean" Parcelable extra from the launching Intent into an
 * InvoiceQueryPersonalActivity whenever ARouter injects that activity.
 */
package com.bellevex.JswApp.activitys

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.bellevex.JswApp.entity.InvoiceHistoryBean

class `InvoiceQueryPersonalActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as InvoiceQueryPersonalActivity
        // A missing extra leaves invoiceBean null, and initData in the activity then skips all
        // field binding.
        substitute.invoiceBean = substitute.intent.getParcelableExtra<InvoiceHistoryBean.DataBean.RecordsBean>(
            "invoiceBean"
        )
    }
}
