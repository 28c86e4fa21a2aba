package com.bellevex.JswApp.activitys

import android.widget.TextView
import com.bellevex.JswApp.R
import com.bellevex.JswApp.entity.RespTeacherBean
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.exception.ApiException

/** The live room's teacher: code 0 with a nickname shows it under the teacher's video; otherwise the name stays empty. */
class TeacherInfoObserver(private val activity: LiveActivity) : BaseObserver<RespTeacherBean?>(activity) {
    override fun onSuccess(t: RespTeacherBean?) {
        if (t == null || t.code != 0) return
        val nickname = t.data?.nickname ?: return
        activity.findViewById<TextView>(R.id.teacherNameTv).text = nickname
    }

    override fun onFail(e: ApiException?) {
    }
}
