/*
 * Fills aboutList from a code 0 reply with a non-empty data list, then opens the related-course
 * popup when aboutList has items, or else shows the toast.
 */
package com.bellevex.JswApp.activitys

import com.bellevex.JswApp.entity.RespUpdateClassBean
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.exception.ApiException

class GetAppSkuListByLesIdObserver(private val activity: RePlayActivity): BaseObserver<RespUpdateClassBean>(activity) {
    override fun onSuccess(t: RespUpdateClassBean?) {
        if (t != null) {
            if (t.getCode() == 0){
                if (t.data != null &&t.data.isNotEmpty()){
                    activity.aboutList?.clear()
                    for (bean in t.data){
                        activity.aboutList?.add(bean)
                    }
                }
            }
        }
        // Checked outside the reply branches, so an empty or null reply still opens the popup if
        // aboutList kept items from an earlier load.
        if(activity.aboutList != null && !activity.aboutList!!.isEmpty()){
            activity.showAboutCoursePop()
        }else{
            activity.toast("暂无相关课程")
        }
    }

    override fun onFail(e: ApiException?) {
    }
}
