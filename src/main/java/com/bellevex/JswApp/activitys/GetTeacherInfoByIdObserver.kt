/*
 * Puts the teacher's nickname into teacherNameTv when the reply has code 0 and a non-null
 * nickname. Anything else, including a failure, leaves the label unchanged.
 */
package com.bellevex.JswApp.activitys

import android.widget.TextView
import com.bellevex.JswApp.R
import com.bellevex.JswApp.entity.RespTeacherBean
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.exception.ApiException

class GetTeacherInfoByIdObserver(private val activity: RePlayActivity): BaseObserver<RespTeacherBean>(activity) {

    override fun onSuccess(teacherBean: RespTeacherBean?) {
        if(teacherBean != null) {
            if(teacherBean.code == 0 ){
                if(teacherBean.data != null){
                    if (teacherBean.data.nickname != null) {
                        // The text is set inside runOnUiThread, so the view is touched on the main
                        // thread whichever thread delivers the reply.
                        activity.runOnUiThread {
                            activity.findViewById<TextView>(R.id.teacherNameTv).text = teacherBean.data.nickname
                        }
                    }
                }
            }
        }
    }

    override fun onFail(e: ApiException?) {

    }

}
