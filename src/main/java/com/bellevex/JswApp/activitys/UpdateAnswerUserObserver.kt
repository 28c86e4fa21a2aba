package com.bellevex.JswApp.activitys

import com.bellevex.JswApp.entity.RespBaseInfo
import com.bellevex.JswApp.event.AskRefreshQuestionListEvent
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.exception.ApiException

import org.greenrobot.eventbus.EventBus

/**
 * The teacher takes the student's question. On code 0 the question lists refresh and the detail
 * reloads, which now has an answerer and opens the input bar.
 */
class UpdateAnswerUserObserver(private val askActivity: AskQuestionActivity) : BaseObserver<RespBaseInfo>(askActivity) {
    override fun onSuccess(t: RespBaseInfo?) {
        if (t?.code == 0) {
            EventBus.getDefault().post(AskRefreshQuestionListEvent())
            askActivity.getAskDetail()
        } else if (t != null && !t.message.isNullOrBlank()) {
            askActivity.toast(t.message)
        }
    }

    override fun onFail(e: ApiException?) {
        askActivity.toast("操作失败，请重试")
    }
}
