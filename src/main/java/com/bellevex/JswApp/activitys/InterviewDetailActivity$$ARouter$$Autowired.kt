/*
 * When ARouter.getInstance().inject is called, this copies the "lesperiodId" and "skuId" string
 * extras from the activity's launch intent into its fields. The object passed in must be an
 * InterviewDetailActivity, or the cast throws.
 */
package com.bellevex.JswApp.activitys

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `InterviewDetailActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(`object`: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = `object` as InterviewDetailActivity
        substitute.lesperiodId = substitute.intent.getStringExtra("lesperiodId")
                .also { substitute.skuId = substitute.intent.getStringExtra("skuId") }

    }
}
