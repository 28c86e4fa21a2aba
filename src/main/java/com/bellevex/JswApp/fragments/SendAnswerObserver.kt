/*
 * Handles the result of sending an answer. On code 0, it records answerText as the fragment's
 * sentAnswer and, if requested, closes the activity.
 */
package com.bellevex.JswApp.fragments

import androidx.fragment.app.FragmentActivity
import com.bellevex.JswApp.entity.RespStateBean
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.exception.ApiException

class SendAnswerObserver(private val fragment: MockExamFragment, private val answerText: String, private val finishActivity: Boolean, activity: FragmentActivity?) :
    BaseObserver<RespStateBean>(activity) {
    override fun onSuccess(t: RespStateBean?) {
        t?.let {
            // A non-zero code, a null response or a failure leaves the earlier sentAnswer
            // unchanged and keeps the activity open.
            if (it.code == 0) {
                fragment.sentAnswer = answerText
                if (finishActivity) {
                    fragment.activity!!.finish()
                }
            }
        }
    }

    override fun onFail(e: ApiException?) {

    }
}
