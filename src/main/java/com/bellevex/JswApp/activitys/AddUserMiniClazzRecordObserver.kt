package com.bellevex.JswApp.activitys

import com.bellevex.JswApp.entity.RespBaseInfo
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.exception.ApiException

/** The live room's mic record (as the small classroom's): a report only, whose answer changes nothing on screen. */
class AddUserMiniClazzRecordObserver(activity: LiveActivity) : BaseObserver<RespBaseInfo?>(activity) {
    override fun onSuccess(t: RespBaseInfo?) {}
    override fun onFail(e: ApiException?) {}
}
