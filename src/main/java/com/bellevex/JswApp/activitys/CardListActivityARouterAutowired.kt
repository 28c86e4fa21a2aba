/*
 * Fills CardListActivity's periodId, todayPeriodId, periodName and day from same-named string
 * extras of its launching intent; a missing extra leaves that field null. A SerializationService
 * is fetched on each inject call but is not needed for these string fields.
 */
package com.bellevex.JswApp.activitys

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

// ARouter finds this class by the name of the target class plus "$$ARouter$$Autowired"
class `CardListActivity$$ARouter$$Autowired` :ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(`object`: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = `object` as CardListActivity//目标对象
        substitute.periodId = substitute.intent.getStringExtra("periodId")

        substitute.todayPeriodId = substitute.intent.getStringExtra("todayPeriodId")

        substitute.periodName = substitute.intent.getStringExtra("periodName")

        substitute.day = substitute.intent.getStringExtra("day")
    }
}
