/*
 * Receives the response to the course action log request and ignores it. Both the success callback
 * and the failure callback are empty.
 */
package com.bellevex.JswApp.activitys

import com.bellevex.JswApp.entity.RespBaseInfo
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.exception.ApiException

/**
 * 课程操作记录
 */

internal class ClassRoomActivityAddUserCourseActionLogObserver(activity: ClassRoomActivity?) : BaseObserver<RespBaseInfo?>(activity) {
    override fun onSuccess(t: RespBaseInfo?) {}
    override fun onFail(e: ApiException) {}
}
