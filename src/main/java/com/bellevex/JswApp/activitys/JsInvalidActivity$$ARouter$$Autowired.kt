/*
 * Sets phoneStr and type on a JsInvalidActivity from its Intent extras when ARouter injects it.
 */
package com.bellevex.JswApp.activitys

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `JsInvalidActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as JsInvalidActivity
        substitute.phoneStr = substitute.intent.getStringExtra("phoneStr")
        // A missing "type" extra keeps the field's current value, 0 by default, which sends the
        // result to the server-check path.
        substitute.type = substitute.intent.getIntExtra("type", substitute.type)
    }
}
