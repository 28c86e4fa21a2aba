/*
 * On a code 0 reply with a non-empty data list, it replaces aboutList with that data and opens the
 * related-course popup. Any other reply, including null, shows the "暂无相关课程" toast, and a failure
 * shows nothing.
 */
package com.bellevex.JswApp.activitys

import com.bellevex.JswApp.entity.RespUpdateClassBean
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.exception.ApiException

class GetAboutListObserver(private val activity: RePlayActivity) : BaseObserver<RespUpdateClassBean>(activity) {
    override fun onSuccess(t: RespUpdateClassBean?) {
        if (t != null) {
            if (t.getCode() == 0){
                if (t.data != null &&t.data.isNotEmpty()){
                    activity.aboutList?.clear()
                    for (bean in t.data){
                        activity.aboutList?.add(bean)
                    }
                    if(activity.aboutList != null && !activity.aboutList!!.isEmpty()){
                        activity.showAboutCoursePop()
                        // Return skips the toast below; if aboutList is null the popup is not
                        // opened and the toast appears.
                        return
                    }
                }
            }
        }
        activity.toast("暂无相关课程")
    }

    override fun onFail(e: ApiException?) {

    }

}
