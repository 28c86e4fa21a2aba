package com.bellevex.JswApp.activitys

import com.bellevex.JswApp.entity.RespBaseInfo
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.exception.ApiException

/**
 * Both outcomes are ignored. The watch data is sent with no result handling or retry.
 */
class SendWatchLesDataObserver(activity:RePlayRecordingActivity):BaseObserver<RespBaseInfo?>(activity) {
    override fun onFail(e: ApiException?) {

    }

    override fun onSuccess(t: RespBaseInfo?) {

    }
}
