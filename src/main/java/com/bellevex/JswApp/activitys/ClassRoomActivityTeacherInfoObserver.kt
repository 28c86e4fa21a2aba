/*
 * Handles the teacher info response. On code 0 with data present, it loads the teacher's photoUrl
 * as a circle-cropped image into headerIv through GlideImageLoader on the UI thread. A null
 * response, any other code or a failure does nothing.
 */
package com.bellevex.JswApp.activitys

import android.widget.ImageView
import com.bellevex.JswApp.Glide.GlideImageLoader
import com.bellevex.JswApp.R
import com.bellevex.JswApp.entity.RespTeacherBean
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.exception.ApiException

internal class ClassRoomActivityTeacherInfoObserver(private val activity: ClassRoomActivity) : BaseObserver<RespTeacherBean?>(activity) {
    override fun onSuccess(teacherBean: RespTeacherBean?) {
        if (teacherBean == null) {
            return
        }
        if (teacherBean.code == 0 && teacherBean.data != null) {
            // Only a non-null nickname lets the photo load; photoUrl itself is not checked here.
            if (teacherBean.data!!.nickname != null) {
                activity.runOnUiThread{
                        GlideImageLoader().displayCircleCrop(
                            activity, teacherBean.data!!.photoUrl, activity.findViewById<ImageView>(R.id.headerIv))
                        }
            }
        }
    }

    override fun onFail(e: ApiException) {}
}
