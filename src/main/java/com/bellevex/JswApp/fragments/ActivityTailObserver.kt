/*
 * Picks the main fragment's next popup step after the unpaid activity-tail request returns. A
 * successful reply (code 0) with a non-empty list shows the pay popup. Any other reply, and any
 * failure, falls back to the same day check.
 */
package com.bellevex.JswApp.fragments

import androidx.fragment.app.FragmentActivity
import classcool_enterprise.zhixing.com.classcool_enterprise.utils.SPUtils
import com.bellevex.JswApp.utils.ToolUtils
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.exception.ApiException
import com.zalderen.MqsApp.entity.MainOrderPopBean

class ActivityTailObserver(private val fragment: MainFragment, activity: FragmentActivity) :
    BaseObserver<MainOrderPopBean>(activity) {

    override fun onSuccess(t: MainOrderPopBean?) {
        if (t != null && t.code == 0 && t.data != null && t.data.isNotEmpty()) {
            fragment.showPayPop()
        } else {
            // UserPopListObserver stores today's day under "userPopList" after it shows its popup
            // list. A match therefore means that already happened today, so only today's list is
            // fetched; otherwise the list is requested again with popups shown.
            if (SPUtils.getStringPreference(fragment.activity!!, "jswApp", "userPopList", "") != null &&
                SPUtils.getStringPreference(fragment.activity!!, "jswApp", "userPopList", "") == ToolUtils.getTodayDay()
            ) {
                fragment.getTodayList()
            } else {
                fragment.getUserPopList(true)
            }
        }
    }

    override fun onFail(e: ApiException?) {
        if (SPUtils.getStringPreference(fragment.activity!!, "jswApp", "userPopList", "") != null &&
            SPUtils.getStringPreference(fragment.activity!!, "jswApp", "userPopList", "") == ToolUtils.getTodayDay()
        ) {
            fragment.getTodayList()
        } else {
            fragment.getUserPopList(true)
        }
    }

}
