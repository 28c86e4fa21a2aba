/*
 * Copies the intent extras into RefundRecordListActivity's @JvmField fields when ARouter's inject
 * is called from its initView.
 */
package com.bellevex.JswApp.activitys

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.bellevex.JswApp.entity.RespOrderListBean

// ARouter finds this injector by the activity's class name plus "$$ARouter$$Autowired"
class `RefundRecordListActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as RefundRecordListActivity
        // getStringExtra returns null for a missing extra, which overwrites the "" default.
        substitute.orderId = substitute.intent.getStringExtra("orderId")
        substitute.payAmt = substitute.intent.getStringExtra("payAmt")
        substitute.courseNum = substitute.intent.getStringExtra("courseNum")
        // A missing extra gives null, which initData's isNullOrEmpty check handles.
        substitute.orderItemList =
            substitute.intent.getSerializableExtra("orderItemList") as ArrayList<RespOrderListBean.DataBean.RecordsBean.OrderItemListBean>?
    }
}
