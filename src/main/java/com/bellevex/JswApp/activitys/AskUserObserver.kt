package com.bellevex.JswApp.activitys

import com.bellevex.JswApp.entity.AskUserBean
import com.bellevex.JswApp.event.AskRefreshNumEvent
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.exception.ApiException

import org.greenrobot.eventbus.EventBus

/**
 * The asking user's remaining number of questions. It is posted as AskRefreshNumEvent, which the
 * ask screen shows in its answer counter.
 */
class AskUserObserver(private val askActivity: AskQuestionActivity) : BaseObserver<AskUserBean>(askActivity) {
    override fun onSuccess(t: AskUserBean?) {
        if (t != null && t.code == 0 && t.data != null) {
            EventBus.getDefault().post(AskRefreshNumEvent(t.data.num))
        } else if (t != null && !t.message.isNullOrBlank()) {
            askActivity.toast(t.message)
        }
    }

    /**
     * The counter keeps its last value on failure.
     */
    override fun onFail(e: ApiException?) {
    }
}
