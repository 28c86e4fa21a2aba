package com.bellevex.JswApp.activitys

import com.bellevex.JswApp.entity.RespUpdateClassBean
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.exception.ApiException

/** The public live lesson's related courses: a non-empty list replaces aboutList and opens the popup; otherwise "no related courses". */
class AboutListObserver(private val activity: LiveActivity) : BaseObserver<RespUpdateClassBean?>(activity) {
    override fun onSuccess(t: RespUpdateClassBean?) {
        val data = t?.data
        if (t != null && t.code == 0 && data != null && data.isNotEmpty()) {
            activity.aboutList.clear()
            activity.aboutList.addAll(data)
            activity.showAboutCoursePop()
            return
        }
        activity.toast("暂无相关课程")
    }

    override fun onFail(e: ApiException?) {
    }
}
