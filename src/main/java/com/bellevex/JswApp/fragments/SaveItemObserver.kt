/*
 * Handles the result of saving an answer. It ignores the response and closes the hosting activity
 * only when finishActivity is set, whether the save succeeded or failed.
 */
package com.bellevex.JswApp.fragments

import androidx.fragment.app.FragmentActivity
import com.bellevex.JswApp.entity.RespStateBean
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.exception.ApiException

class SaveItemObserver(private val finishActivity: Boolean, private val fragment: MockExamFragment, activity: FragmentActivity) :
    BaseObserver<RespStateBean>(activity) {
    override fun onSuccess(t: RespStateBean?) {
        if (finishActivity) {
            fragment.activity!!.finish()
        }
    }

    override fun onFail(e: ApiException?) {
        if (finishActivity) {
            fragment.activity!!.finish()
        }
    }
}
