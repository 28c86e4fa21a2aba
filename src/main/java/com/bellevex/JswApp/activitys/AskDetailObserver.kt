/*
 * Redraws the question screen of AskQuestionActivity from a detail reply, based on the numeric
 * state and endType the server returns and on the activity's askIntentType. Each handled reply
 * first stops the pending countdown work and resets the comment button, end button, top tip,
 * bottom bar and teacher-answer bar. Each branch then turns on only what it needs, so views from
 * an earlier state do not linger. States 1 and 2 may compute the remaining time and start the
 * activity's timer, and state 4 appends a comment row to qaList. A reply that is null, has a
 * non-zero code or has no data changes nothing.
 */
package com.bellevex.JswApp.activitys

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bellevex.JswApp.App
import com.bellevex.JswApp.R
import com.bellevex.JswApp.entity.AskDetailBean
import com.bellevex.JswApp.entity.AskMessageBean
import com.bellevex.JswApp.utils.ToolUtils
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.exception.ApiException

class AskDetailObserver(private val askActivity: AskQuestionActivity) : BaseObserver<AskDetailBean>(askActivity) {
    override fun onSuccess(t: AskDetailBean?) {
        if (t != null && t.code == 0 && t.data != null) {
            // Clears any pending handler message and runnable left from an earlier reply before
            // this one may call initTimer again.
            if (askActivity.handler != null && askActivity.runnable != null) {
                askActivity.handler.removeMessages(1)
                askActivity.handler.removeCallbacks(askActivity.runnable!!)
            }
            askActivity.findViewById<TextView>(R.id.commentTv).visibility = View.GONE
            askActivity.findViewById<TextView>(R.id.endAskTv).visibility = View.GONE
            askActivity.findViewById<TextView>(R.id.topTipsTv).text = ""
            askActivity.findViewById<TextView>(R.id.topTipsTv).visibility = View.GONE
            askActivity.findViewById<LinearLayout>(R.id.bottomLl).visibility = View.GONE
            askActivity.findViewById<LinearLayout>(R.id.teacherAnswerLl).visibility = View.GONE
            // Stored before the when because the state-1 branch for other intent types reads this
            // activity field rather than the reply; an empty string means no answerer.
            askActivity.answerUserId = t.data.answerUserId ?: ""//保存回答人id
            when (t.data.state) {
                1 -> {
                    // For askIntentType 0 or 1, the end button and the input bar are shown. While
                    // no answerer is assigned, a tip also says the teacher has been notified.
                    if (askActivity.askIntentType == 0 || askActivity.askIntentType == 1) {
                        askActivity.findViewById<TextView>(R.id.endAskTv).text = "结束提问"
                        askActivity.findViewById<TextView>(R.id.endAskTv).visibility = View.VISIBLE
                        askActivity.findViewById<TextView>(R.id.endAskTv).isEnabled = true
                        askActivity.findViewById<LinearLayout>(R.id.bottomLl).visibility = View.VISIBLE
                        if (t.data.answerUserId.isNullOrBlank()) {
                            askActivity.findViewById<TextView>(R.id.topTipsTv).text = "已通知老师尽快回复"
                            askActivity.findViewById<TextView>(R.id.topTipsTv).visibility = View.VISIBLE
                        }
                    } else {
                        // Other intent types see the teacher-answer bar when nobody has taken the
                        // question yet. Otherwise they get the end button, the input bar and the
                        // countdown tip.
                        if (askActivity.answerUserId.isNullOrBlank()) {
                            askActivity.findViewById<LinearLayout>(R.id.teacherAnswerLl).visibility = View.VISIBLE
                            askActivity.findViewById<LinearLayout>(R.id.bottomLl).visibility = View.GONE
                        } else {
                            askActivity.findViewById<TextView>(R.id.endAskTv).text = "结束提问"
                            askActivity.findViewById<TextView>(R.id.endAskTv).visibility = View.VISIBLE
                            askActivity.findViewById<TextView>(R.id.endAskTv).isEnabled = true
                            askActivity.findViewById<LinearLayout>(R.id.bottomLl).visibility = View.VISIBLE
                            //剩余时长：48小时减去已过去的时间
                            askActivity.allTime = 172800000 - ToolUtils.dateShelfForMillisecond(t.data.answerTime, App.instance.getTime())
                            if (askActivity.allTime > 0) {
                                askActivity.initTimer()
                            }
                            askActivity.findViewById<TextView>(R.id.topTipsTv).text = "本次问答剩余时长"
                            askActivity.findViewById<TextView>(R.id.topTipsTv).visibility = View.VISIBLE
                        }
                    }
                }
                // State 2 shows the end button, the input bar and the countdown for every intent
                // type. Only the tip text differs: types 0 and 1 are also told that a teacher has
                // been arranged.
                2 -> {
                    //显示结束提问
                    askActivity.findViewById<TextView>(R.id.endAskTv).text = "结束提问"
                    askActivity.findViewById<TextView>(R.id.endAskTv).visibility = View.VISIBLE
                    askActivity.findViewById<TextView>(R.id.endAskTv).isEnabled = true
                    askActivity.findViewById<LinearLayout>(R.id.bottomLl).visibility = View.VISIBLE
                    askActivity.allTime = 172800000 - ToolUtils.dateShelfForMillisecond(t.data.answerTime, App.instance.getTime())
                    if (askActivity.allTime > 0) {
                        askActivity.initTimer()
                    }
                    if (askActivity.askIntentType == 0 || askActivity.askIntentType == 1) {
                        askActivity.findViewById<TextView>(R.id.topTipsTv).text = "已安排老师回复，本次问答剩余时长"
                        askActivity.findViewById<TextView>(R.id.topTipsTv).visibility = View.VISIBLE
                    } else {
                        askActivity.findViewById<TextView>(R.id.topTipsTv).text = "本次问答剩余时长"
                        askActivity.findViewById<TextView>(R.id.topTipsTv).visibility = View.VISIBLE
                    }
                }
                // State 3 hides the input bar. Only intent types 0 and 1 get the comment button
                // and the ask-again button.
                3 -> {
                    if (askActivity.askIntentType == 0 || askActivity.askIntentType == 1) {
                        askActivity.findViewById<TextView>(R.id.commentTv).visibility = View.VISIBLE
                        askActivity.findViewById<TextView>(R.id.endAskTv).text = "再次提问"
                        askActivity.findViewById<TextView>(R.id.endAskTv).visibility = View.VISIBLE
                        askActivity.findViewById<TextView>(R.id.endAskTv).isEnabled = true
                    }
                    askActivity.findViewById<LinearLayout>(R.id.bottomLl).visibility = View.GONE
                    // endType 1 and 2 give the same ended tip, and 3 says the question time has
                    // run out. Any other value leaves the tip hidden and blank from the reset
                    // above.
                    when (t.data.endType) {
                        1 -> {
                            askActivity.findViewById<TextView>(R.id.topTipsTv).text = "本次问答已结束"
                            askActivity.findViewById<TextView>(R.id.topTipsTv).visibility = View.VISIBLE
                        }
                        2 -> {
                            askActivity.findViewById<TextView>(R.id.topTipsTv).text = "本次问答已结束"
                            askActivity.findViewById<TextView>(R.id.topTipsTv).visibility = View.VISIBLE
                        }
                        3 -> {
                            askActivity.findViewById<TextView>(R.id.topTipsTv).text = "提问时间已过，本次问答已结束"
                            askActivity.findViewById<TextView>(R.id.topTipsTv).visibility = View.VISIBLE
                        }
                    }
                }
                // State 4 matches state 3 except that it has no comment button and instead shows
                // the stored evaluation in the list.
                4 -> {
                    if (askActivity.askIntentType == 0 || askActivity.askIntentType == 1) {
                        askActivity.findViewById<TextView>(R.id.endAskTv).text = "再次提问"
                        askActivity.findViewById<TextView>(R.id.endAskTv).visibility = View.VISIBLE
                        askActivity.findViewById<TextView>(R.id.endAskTv).isEnabled = true
                    }
                    askActivity.findViewById<LinearLayout>(R.id.bottomLl).visibility = View.GONE
                    //本次提问结束（分数）--评论
                    askActivity.commentBean = AskMessageBean.Data.RecordBean()
                    askActivity.commentBean!!.evaluate = t.data.evaluate ?: ""
                    askActivity.commentBean!!.satisfaction = t.data.satisfaction
                    askActivity.commentBean!!.solve = t.data.isSolve
                    askActivity.commentBean!!.showComment = true
                    askActivity.qaList!!.add(askActivity.commentBean!!)
                    askActivity.qaAdapter!!.refresh(askActivity.qaList)
                    askActivity.findViewById<RecyclerView>(R.id.qaDetailRv).scrollToPosition(askActivity.qaList!!.size - 1)
                    // Same endType tips as in state 3.
                    when (t.data.endType) {
                        1 -> {
                            askActivity.findViewById<TextView>(R.id.topTipsTv).text = "本次问答已结束"
                            askActivity.findViewById<TextView>(R.id.topTipsTv).visibility = View.VISIBLE
                        }
                        2 -> {
                            askActivity.findViewById<TextView>(R.id.topTipsTv).text = "本次问答已结束"
                            askActivity.findViewById<TextView>(R.id.topTipsTv).visibility = View.VISIBLE
                        }
                        3 -> {
                            askActivity.findViewById<TextView>(R.id.topTipsTv).text = "提问时间已过，本次问答已结束"
                            askActivity.findViewById<TextView>(R.id.topTipsTv).visibility = View.VISIBLE
                        }
                    }
                }
            }
        }
    }

    override fun onFail(e: ApiException?) {
    }
}
