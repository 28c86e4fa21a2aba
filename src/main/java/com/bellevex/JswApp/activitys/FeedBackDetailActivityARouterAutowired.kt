/*
 * Copies the "id" string extra from the target's intent into FeedBackDetailActivity.id. ARouter's
 * inject call in initView runs it, and the cast throws for any other target type.
 */
package com.bellevex.JswApp.activitys

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

public class `FeedBackDetailActivity$$ARouter$$Autowired` : ISyringe {
  private var serializationService: SerializationService? = null

  public override fun inject(target: Any?) {
    serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
    val substitute = target as FeedBackDetailActivity
    substitute.id = substitute.intent.getStringExtra("id")
  }
}
