package com.bellevex.JswApp.activitys

import com.bellevex.JswApp.entity.RespSpecialClassBean
import com.bellevex.JswApp.utils.ToastUtil
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.exception.ApiException

class GetListObserver(private val activity: MySpecialClassDetailActivity) : BaseObserver<RespSpecialClassBean>(activity) {
    override fun onSuccess(t: RespSpecialClassBean?) {
        if (t != null) {
            if (t.code == 0) {
                if (t.data != null) {
                    // Skipped when activity.list is null. The adapter is refreshed with that same
                    // list instance.
                    activity.list?.clear()
                    activity.list?.addAll(t.data)
                    activity.adapter?.refresh(activity.list)
                }
            } else {
                if (t.message != null) {
                    ToastUtil.showShort(activity, t.message)
                }
            }
        }
        // The dialog is dismissed on every outcome, including a null response or a nonzero code.
        activity.customeDialog?.dismiss()
    }

    override fun onFail(e: ApiException?) {
        activity.customeDialog?.dismiss()
    }
}
