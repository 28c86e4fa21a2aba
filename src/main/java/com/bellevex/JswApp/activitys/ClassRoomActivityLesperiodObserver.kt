/*
 * Handles the lesson period response. On code 0 it stores in the activity's movieTime the value
 * that ToolUtils.dateShelfForSecond derives from the period's beginDate and endDate.
 */
package com.bellevex.JswApp.activitys

import com.bellevex.JswApp.entity.RespCourseLesperiodBean
import com.bellevex.JswApp.utils.ToolUtils
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.exception.ApiException

/**
 * 获取课时时长
 */
internal class ClassRoomActivityLesperiodObserver(private val activity: ClassRoomActivity) : BaseObserver<RespCourseLesperiodBean?>(activity) {

    override fun onSuccess(t: RespCourseLesperiodBean?) {
        // A null response or a non-zero code leaves movieTime unchanged.
        if (t == null) {
            return
        }
        if (t.code == 0) {
            activity.movieTime = ToolUtils.dateShelfForSecond(t.data.beginDate, t.data.endDate)
        }
    }

    override fun onFail(e: ApiException) {}
}
