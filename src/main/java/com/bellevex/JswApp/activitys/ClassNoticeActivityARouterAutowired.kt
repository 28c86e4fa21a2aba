/*
 * Copies the "skuId" intent extra into ClassNoticeActivity.skuId when ARouter injects that
 * activity, so the target must be a non-null ClassNoticeActivity.
 */
package com.bellevex.JswApp.activitys

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

// ARouter finds this injector by the target class name plus "$$ARouter$$Autowired"
class `ClassNoticeActivity$$ARouter$$Autowired`: ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // getStringExtra returns null when the extra is absent, so skuId can end up null.
        val activity = target as ClassNoticeActivity?
        activity!!.skuId = activity.intent.getStringExtra("skuId")
    }
}
