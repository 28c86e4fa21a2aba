package com.bellevex.JswApp.activitys

import com.bellevex.JswApp.entity.RespUpdateClassBean
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.exception.ApiException

/**
 * The courses of a paid live lesson: a non-empty list replaces aboutList. The popup then opens
 * whenever aboutList holds courses (also from an earlier answer); "no related courses" otherwise.
 */
class AppSkuListObserver(private val activity: LiveActivity) : BaseObserver<RespUpdateClassBean?>(activity) {
    override fun onSuccess(t: RespUpdateClassBean?) {
        val data = t?.data
        if (t != null && t.code == 0 && data != null && data.isNotEmpty()) {
            activity.aboutList.clear()
            activity.aboutList.addAll(data)
        }
        if (activity.aboutList.isNotEmpty()) {
            activity.showAboutCoursePop()
        } else {
            activity.toast("暂无相关课程")
        }
    }

    override fun onFail(e: ApiException?) {
    }
}
