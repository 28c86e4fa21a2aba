/*
 * Fills RefundDetailActivity's orderId, payAmt, courseNum and orderItemList from the same-named
 * extras in its Intent when ARouter injects it.
 */
package com.bellevex.JswApp.activitys

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.bellevex.JswApp.entity.RespOrderListBean

public class `RefundDetailActivity$$ARouter$$Autowired` :ISyringe {

	private var serializationService: SerializationService? = null

	public override fun inject(`object`: Any?) {
		serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
		val target: RefundDetailActivity = `object` as RefundDetailActivity
		target.orderId = target.intent.getStringExtra("orderId")
		target.payAmt = target.intent.getStringExtra("payAmt")
		target.courseNum = target.intent.getStringExtra("courseNum")
		// The item list is read as a Serializable extra and cast; a missing extra leaves the field
		// null.
		target.orderItemList = target.intent.getSerializableExtra("orderItemList") as ArrayList<RespOrderListBean.DataBean.RecordsBean.OrderItemListBean>?
	}
}
