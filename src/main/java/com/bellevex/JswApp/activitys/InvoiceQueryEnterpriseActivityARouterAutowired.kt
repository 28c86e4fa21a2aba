/*
 * Injector that ARouter looks up by class name; inject casts the target to
 * InvoiceQueryEnterpriseActivity and copies the "invoiceBean" parcelable extra into its field.
 */
package com.bellevex.JswApp.activitys

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.bellevex.JswApp.entity.InvoiceHistoryBean

// ARouter finds this class by its name when injecting the activity
class `InvoiceQueryEnterpriseActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        var substitute: InvoiceQueryEnterpriseActivity = target as InvoiceQueryEnterpriseActivity
        // The nullable cast leaves invoiceBean null when the extra is missing instead of throwing.
        substitute.invoiceBean = (substitute.intent.getParcelableExtra("invoiceBean") as InvoiceHistoryBean.DataBean.RecordsBean?)
    }
}
