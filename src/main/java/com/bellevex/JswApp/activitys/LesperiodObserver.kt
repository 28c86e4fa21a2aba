package com.bellevex.JswApp.activitys

import com.bellevex.JswApp.entity.RespCourseLesperiodBean
import com.bellevex.JswApp.utils.ToolUtils
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.exception.ApiException

/** The live lesson's length: code 0 sets movieTime (ms) from its begin and end dates; otherwise it stays as it was. */
class LesperiodObserver(private val activity: LiveActivity) : BaseObserver<RespCourseLesperiodBean?>(activity) {
    override fun onSuccess(t: RespCourseLesperiodBean?) {
        if (t != null && t.code == 0) {
            activity.movieTime = ToolUtils.dateShelfForSecond(t.data.beginDate, t.data.endDate)
        }
    }

    override fun onFail(e: ApiException?) {
    }
}
