package com.bellevex.JswApp.activitys

import com.bellevex.JswApp.App
import com.bellevex.JswApp.entity.RespDataBean
import com.bellevex.JswApp.utils.ToolUtils
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.exception.ApiException

/**
 * Takes the server time ("yyyy-MM-dd HH:mm:ss") before a message is sent, to decide whether the
 * message shows its time: it does for the first message and when SHOW_DATE_GAP or more has passed
 * since the last time shown. Then the message is posted with addAskMeg.
 */
class SystemTimeObserver(private val askActivity: AskQuestionActivity, private val content: String, private val msgType: String, private val type: String, private val askId: String, private val specs: String) : BaseObserver<RespDataBean>(askActivity) {
    override fun onSuccess(t: RespDataBean?) {
        val serverTime = if (t != null && t.code == 0) ToolUtils.getStringToDate(t.data, "yyyy-MM-dd HH:mm:ss") else 0L
        send(if (serverTime > 0) serverTime else App.instance.getTime())
    }

    /**
     * Without the server time the phone's clock decides, so the message is still sent.
     */
    override fun onFail(e: ApiException?) {
        send(App.instance.getTime())
    }

    private fun send(now: Long) {
        askActivity.isShowDate = if (askActivity.lastShowDate.isBlank() ||
                ToolUtils.dateShelfForMillisecond(askActivity.lastShowDate, now) >= SHOW_DATE_GAP) "1" else "2"
        askActivity.addAskMeg(content, askActivity.isShowDate, msgType, type, askId, specs)
    }

    companion object {
        /** Five minutes, in milliseconds. */
        private const val SHOW_DATE_GAP = 5 * 60 * 1000L
    }
}
