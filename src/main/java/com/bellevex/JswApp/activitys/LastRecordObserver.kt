package com.bellevex.JswApp.activitys

import com.bellevex.JswApp.entity.AlertClassBean
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.exception.ApiException

/**
 * The last lesson listened to in a special class: when there is one, the prompt offering to
 * play it opens; no record (or a failure) shows nothing.
 */
class LastRecordObserver(private val activity: MySpecialClassDetailActivity) : BaseObserver<AlertClassBean>(activity) {

    override fun onSuccess(t: AlertClassBean?) {
        if (t != null && t.code == 0 && t.data != null) {
            activity.showClassALertWindow(t.data)
        }
    }

    override fun onFail(e: ApiException?) {}
}
