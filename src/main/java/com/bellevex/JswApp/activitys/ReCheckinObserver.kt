/*
 * Handles the server reply to a re-check-in on one card in CardListActivity's exam list. On
 * success with code 0, it marks the card at position as answered and checked in with the chosen
 * option and correctness. It then inserts a field-by-field copy right after that card, refreshes
 * the adapter and posts a ReCardEvent. Two delayed posts scroll the DiscreteScrollView to the new
 * copy and set the title from it. A failure, or a reply with a non-zero code, only closes the
 * progress dialog.
 */
package com.bellevex.JswApp.activitys

import com.bellevex.JswApp.R
import com.bellevex.JswApp.entity.CheckInRecordBean
import com.bellevex.JswApp.entity.DoCardBean
import com.bellevex.JswApp.event.ReCardEvent
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.exception.ApiException
import com.yarolegovich.discretescrollview.DiscreteScrollView
import org.greenrobot.eventbus.EventBus

/**
 * position must be a valid index into activity.examList, and examList and examAdapter must be
 * non-null; position + 1 is where the copy is inserted.
 */
class ReCheckinObserver(activity: CardListActivity, position: Int, optionName: String, isRight: Int) : BaseObserver<DoCardBean>(activity) {
    private var activity: CardListActivity
    private var position = 0
    private var optionName = ""
    private var isRight = 0
    init {
        this.activity = activity
        this.position = position
        this.optionName = optionName
        this.isRight = isRight
    }
    override fun onSuccess(baseResult: DoCardBean?) {
        // The waiting dialog is closed before the code is checked, so it goes away for every
        // success reply.
        activity.customeDialog?.dismiss()
        if (baseResult?.code==0){
            // The original card is updated in place first; the copy below reads these new values,
            // so this order matters.
            activity.examList!![position].userOption = optionName
            activity.examList!![position].isAnswer = 1
            activity.examList!![position].isCheckin = 1
            activity.examList!![position].isRight = isRight
            // Copy of the re-checked card, inserted right after it
            val item = CheckInRecordBean.DataBean()
            // The copy gets cardType 1, while the other fields mirror the original; nullable
            // strings become empty strings, and topicOptions is copied only when non-null.
            item.cardType=1
            item.gettExamData=activity.examList!![position].gettExamData
            item.dayName=activity.examList!![position].dayName
            item.isCheckin=activity.examList!![position].isCheckin
            item.isRight=activity.examList!![position].isRight
            item.answer=activity.examList!![position].answer?:""
            item.checkinId=activity.examList!![position].checkinId?:""
            item.day=activity.examList!![position].day?:""
            item.important=activity.examList!![position].important
            item.isAnswer=activity.examList!![position].isAnswer
            item.isFuture=activity.examList!![position].isFuture
            item.isToday=activity.examList!![position].isToday
            item.parsing=activity.examList!![position].parsing?:""
            item.title=activity.examList!![position].title?:""
            item.topicId=activity.examList!![position].topicId
            if (activity.examList!![position].topicOptions != null) {
                item.topicOptions = activity.examList!![position].topicOptions
            }
            item.topicTitle=activity.examList!![position].topicTitle?:""
            item.userOption=activity.examList!![position].userOption?:""
            item.videoImg=activity.examList!![position].videoImg?:""
            item.videoParsingNew=activity.examList!![position].videoParsingNew?:""
            // For position 3, the copy lands at index 4 and every later card shifts up by one
            // index.
            activity.examList!!.add(position+1,item)
            activity.examAdapter!!.refresh(activity.examList)
            EventBus.getDefault().post(ReCardEvent())
            // After 1000 ms the list scrolls to the copy, giving the adapter refresh time to apply
            // first.
            activity.findViewById<DiscreteScrollView>(R.id.examRv).postDelayed(object : Runnable {
                override fun run() {
                    activity.runOnUiThread(Runnable {
                        activity.findViewById<DiscreteScrollView>(R.id.examRv).scrollToPosition(position+1)
                    })
                }
            }, 1000)
            // At 1500 ms, after the scroll, the title is set from examList[position + 1], the
            // copy, read at the moment the task runs.
            activity.findViewById<DiscreteScrollView>(R.id.examRv).postDelayed(object : Runnable {
                override fun run() {
                    activity.runOnUiThread(Runnable {
                        activity.setTitleInfo(activity.examList!![position + 1])
                    })
                }
            }, 1500)
        }
    }
    /**
     * Failures only dismiss the dialog; examList is left unchanged.
     */
    override fun onFail(e: ApiException?) {
        activity.customeDialog?.dismiss()
    }
}
