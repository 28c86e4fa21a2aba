package com.bellevex.JswApp.activitys

import com.bellevex.JswApp.entity.RespBaseInfo
import com.bellevex.JswApp.event.ApplySaleAfterEvent
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.exception.ApiException

import org.greenrobot.eventbus.EventBus

class CancelAfterSaleObserver(private val activity: OrderDetailActivity) : BaseObserver<RespBaseInfo>(activity) {

    override fun onSuccess(t: RespBaseInfo?) {
        if (t!=null){
            if (t.code == 0){
                activity.toast("取消成功")
                // Posted only on code 0, so ApplySaleAfterEvent subscribers never hear of failed
                // cancels.
                EventBus.getDefault().post(ApplySaleAfterEvent())
            }else{
                // A null or blank message is skipped, and the failure then shows nothing.
                if (t.message.isNullOrBlank().not()){
                    activity.toast(t.message)
                }
            }
        }
    }

    override fun onFail(e: ApiException?) {

    }
}
