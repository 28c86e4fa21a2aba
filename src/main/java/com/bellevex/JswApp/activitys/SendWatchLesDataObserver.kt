/*
 * Observer for the watch-data report; both callbacks are empty, so the reply changes nothing on
 * the activity.
 */
package com.bellevex.JswApp.activitys

import com.bellevex.JswApp.entity.RespBaseInfo
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.exception.ApiException

class SendWatchLesDataObserver(activity: RePlayActivity) : BaseObserver<RespBaseInfo>(
    activity
) {
    override fun onSuccess(t: RespBaseInfo?) {
    }

    override fun onFail(e: ApiException?) {
    }
}
