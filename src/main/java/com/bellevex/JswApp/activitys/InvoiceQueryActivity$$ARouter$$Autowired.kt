/*
 * When ARouter injects an InvoiceQueryActivity, it reads the "pdfLink" string extra from the
 * activity's launching intent into its pdfLink field, after first fetching ARouter's
 * SerializationService.
 */
package com.bellevex.JswApp.activitys

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `InvoiceQueryActivity$$ARouter$$Autowired`:ISyringe{
private var serializationService:SerializationService?=null
override fun inject(target:Any?){
serializationService=ARouter.getInstance().navigation(SerializationService::class.java)
// The cast throws if the target is any other type.
val substitute=target as InvoiceQueryActivity
substitute.pdfLink=substitute.intent.getStringExtra("pdfLink")
}
}
