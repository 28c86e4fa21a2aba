/*
 * Fills IntegralPointsDetailActivity.id from the launching intent's "id" string extra whenever
 * ARouter injects that activity.
 */
package com.bellevex.JswApp.activitys

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `IntegralPointsDetailActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as IntegralPointsDetailActivity
        // getStringExtra returns null when the extra is absent, which overwrites the field's
        // initial value.
        substitute.id = substitute.intent.getStringExtra("id")
    }
}
