/*
 * Copies the launching Intent's extras into an IntegralSubmitActivity's fields when ARouter
 * injects it. The three string fields become null when their extra is missing. pointNum keeps its
 * current value when no int extra is present.
 */
package com.bellevex.JswApp.activitys

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `IntegralSubmitActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as IntegralSubmitActivity
        substitute.goodsId = substitute.intent.getStringExtra("goodsId")
        substitute.goodsImg = substitute.intent.getStringExtra("goodsImg")
        substitute.goodsName = substitute.intent.getStringExtra("goodsName")
        substitute.pointNum = substitute.intent.getIntExtra("pointNum", substitute.pointNum)
    }
}
