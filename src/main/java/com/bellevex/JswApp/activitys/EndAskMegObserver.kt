/*
 * Handles the reply to ending a question from AskQuestionActivity. On code 0 it posts a refresh
 * event for the question list and reloads the detail, which redraws the screen for the new state.
 * Otherwise it shows any server message as a toast.
 */
package com.bellevex.JswApp.activitys

import android.widget.TextView

import com.bellevex.JswApp.R
import com.bellevex.JswApp.entity.RespBaseInfo
import com.bellevex.JswApp.event.AskRefreshQuestionListEvent
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.exception.ApiException

import org.greenrobot.eventbus.EventBus

class EndAskMegObserver(private val askActivity: AskQuestionActivity) : BaseObserver<RespBaseInfo>(askActivity) {
    override fun onSuccess(t: RespBaseInfo?) {
        if (t?.code == 0) {
            val sT = AskRefreshQuestionListEvent()
            EventBus.getDefault().post(sT)
            askActivity.getAskDetail()
        } else if (t != null && !t.message.isNullOrBlank()) {
            askActivity.toast(t.message)
        }
        // The end button is re-enabled after every reply and also in onFail, so it is usable again
        // whatever the outcome.
        askActivity.findViewById<TextView>(R.id.endAskTv).isEnabled = true
    }

    override fun onFail(e: ApiException?) {
        askActivity.findViewById<TextView>(R.id.endAskTv).isEnabled = true
    }
}
