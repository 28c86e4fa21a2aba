/*
 * Copies the askIntentType and mAskId intent extras into an AskQuestionActivity when ARouter
 * injects it; ARouter locates this class by its name.
 */
package com.bellevex.JswApp.activitys

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

/**
 * ARouter finds this class by name to inject the intent extras.
 */
class `AskQuestionActivity$$ARouter$$Autowired` : ISyringe {
  private var serializationService: SerializationService? = null

  override fun inject(target: Any) {
    serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
    val substitute = target as AskQuestionActivity

    // The current field value is the default, so a missing askIntentType extra leaves the field
    // unchanged. mAskId takes whatever getStringExtra returns.
    substitute.askIntentType = substitute.intent.getIntExtra("askIntentType", substitute.askIntentType)
    substitute.mAskId = substitute.intent.getStringExtra("mAskId")
  }
}
