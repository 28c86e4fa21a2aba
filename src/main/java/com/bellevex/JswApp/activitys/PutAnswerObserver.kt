package com.bellevex.JswApp.activitys

import com.alibaba.android.arouter.launcher.ARouter
import com.bellevex.JswApp.entity.RespDataBean
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.exception.ApiException

/**
 * The handed-in mock exam: on code 0 the report of this attempt (its id is the reply's data)
 * opens and the exam screen closes. Otherwise the server's message is shown and the exam stays.
 */
class PutAnswerObserver(private val activity: MockTakingExamActivity) : BaseObserver<RespDataBean>(activity) {
    override fun onSuccess(t: RespDataBean?) {
        activity.customeDialog?.dismiss()
        if (t != null && t.code == 0) {
            ARouter.getInstance().build("/app/exam/mock/MockExamReportActivity")
                .withString("startTime", activity.startTime)
                .withString("endTime", activity.endTime)
                .withString("examPaperTitle", activity.examPaperTitle)
                .withString("id", t.data)
                .withString("mockExamPaperId", activity.mockExamPaperId)
                .navigation()
            activity.finish()
        } else if (!t?.message.isNullOrBlank()) {
            activity.toast(t!!.message!!)
        }
    }

    override fun onFail(e: ApiException?) {
        activity.customeDialog?.dismiss()
        activity.toast("交卷失败，请重试")
    }
}
