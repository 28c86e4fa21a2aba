/*
 * Completes a class change for an order. On code 0 it clears the activity's isClass flag and then
 * either opens payment with the returned ids or reloads the order detail. It then deletes the
 * course and posts a ChangeClassEvent on the EventBus.
 */
package com.bellevex.JswApp.activitys

import android.content.Intent

import com.bellevex.JswApp.entity.RespChangeBean
import com.bellevex.JswApp.event.ChangeClassEvent
import com.bellevex.JswApp.utils.ToastUtil
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.exception.ApiException

import org.greenrobot.eventbus.EventBus

class ChangeClazzObserver(private val activity: OrderDetailActivity, private val hasBuy:Boolean, private val money:String?, private val orderId:String?) : BaseObserver<RespChangeBean>(activity) {
    override fun onSuccess(t: RespChangeBean?) {
        if (t!=null){
            if (t.code == 0 ){
                activity.isClass = false
                // hasBuy picks the path. Null returned ids reach the payment screen as empty
                // strings, not null.
                if (hasBuy){
                    activity.startActivity(Intent(activity, OrderPayActivity::class.java).
                            putExtra("skuId", t.data.originalSkuId?:"").
                            putExtra("orderId", t.data.orderId ?: "").
                            putExtra("price", money))
                }else{
                    activity.orderDetail(orderId)
                }
                activity.deleteCourse()
                EventBus.getDefault().post(ChangeClassEvent())
            }else if (t.message!=null){
                ToastUtil.showShort(activity, t.message)
            }
        }
    }

    override fun onFail(e: ApiException?) {

    }
}
