/*
 * Handles the server reply to submitting a question or follow-up message from AskQuestionActivity,
 * and writes the results straight into that activity's shared fields. On a success reply that
 * carries a non-blank id, it stores that id as mAskId and reloads the question detail. It may also
 * post a list-refresh event. It then appends a local copy of the sent message to qaList, so the
 * message appears without waiting for a reload. On any other reply it shows the server message as
 * a toast.
 */
package com.bellevex.JswApp.activitys

import com.bellevex.JswApp.App
import com.bellevex.JswApp.R
import com.bellevex.JswApp.entity.AskMessageBean
import com.bellevex.JswApp.entity.AskQuestionBean
import com.bellevex.JswApp.event.AskRefreshQuestionListEvent
import com.bellevex.JswApp.utils.ToolUtils
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.exception.ApiException

import androidx.recyclerview.widget.RecyclerView

import org.greenrobot.eventbus.EventBus

/**
 * @Description: 提交提问
 */
class AddAskMegObserver(private val askActivity: AskQuestionActivity, private val isShowDate: String, private val content: String, private val msgType: String , private val specs: String, private val type: String) : BaseObserver<AskQuestionBean>(askActivity) {
    override fun onSuccess(t: AskQuestionBean?) {
        // A blank data string counts as a failed reply: nothing is stored or appended, and the
        // toast is shown only if the reply has a message.
        if (t != null && t.code == 0 && t.data != null && !t.data.isBlank()) {
            askActivity.mAskId = t.data ?: ""
            //追问加载问题
            askActivity.getAskDetail()
            //刷新问题列表
            if (askActivity.askIntentType == 0) {
                val sT = AskRefreshQuestionListEvent()
                EventBus.getDefault().post(sT)
            }
            //把刚发送的消息加入列表
            askActivity.lastShowDate = ToolUtils.getCurrentTime(App.instance.getTime())
            // Builds the echo row from the constructor arguments. msgType and type are parsed as
            // integers. Nickname, photo and id fall back to empty strings when user_2 or that
            // field is null.
            val dataBean = AskMessageBean.Data.RecordBean(false, askActivity.mAskId, isShowDate, content, "", 2, askActivity.lastShowDate, Integer.parseInt(msgType), "", "", "", "", if (App.instance.user_2 != null && App.instance.user_2!!.nickname != null) App.instance.user_2!!.nickname else "", if (App.instance.user_2 != null && App.instance.user_2!!.photoUrl != null) App.instance.user_2!!.photoUrl else "", if (App.instance.user_2 != null && App.instance.user_2!!.id != null) App.instance.user_2!!.id else "", 0, specs, Integer.parseInt(type))
            askActivity.qaList!!.add(dataBean)
            askActivity.qaAdapter!!.refresh(askActivity.qaList)
            // Scrolling to size - 1 keeps the newly added row in view.
            askActivity.findViewById<RecyclerView>(R.id.qaDetailRv).scrollToPosition(askActivity.qaList!!.size - 1)
            if (askActivity.askIntentType == 0 || askActivity.askIntentType == 1) {
                askActivity.getAskUser()
            }
        } else if (t != null && !t.message.isNullOrBlank()) {
            askActivity.toast(t.message)
        }
    }

    override fun onFail(e: ApiException?) {
    }
}
