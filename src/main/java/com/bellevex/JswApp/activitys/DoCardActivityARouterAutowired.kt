/*
 * Copies the "doCardBean" Parcelable extra from DoCardActivity's intent into its doCardBean field
 * when ARouter injects the activity; a missing extra leaves the field null.
 */
package com.bellevex.JswApp.activitys

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.bellevex.JswApp.entity.DoCardBean

class `DoCardActivity$$ARouter$$Autowired`: ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as DoCardActivity
        substitute.doCardBean = substitute.intent.getParcelableExtra<DoCardBean.DataBean>("doCardBean")
    }
}
