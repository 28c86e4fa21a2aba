/*
 * Picks the status "20" entries from a today-course response and puts those not yet alerted today
 * into fragment.alertList. It records the alerted ids per day in SharedPreferences as JSON under
 * "alertBean" and starts App's alert for them. The day key is built from the calendar holder as
 * year, month plus one and day of month, joined by hyphens without padding, because Calendar.MONTH
 * counts from zero. Saving and alerting are skipped while a live or replay screen is on top. Last,
 * it may run the fragment's one-time follow-up.
 */
package com.bellevex.JswApp.fragments

import androidx.fragment.app.FragmentActivity
import classcool_enterprise.zhixing.com.classcool_enterprise.utils.SPUtils
import com.google.gson.Gson
import com.bellevex.JswApp.App
import com.bellevex.JswApp.entity.AlertSaveBean
import com.bellevex.JswApp.entity.RespTodayCourseBean
import com.bellevex.JswApp.utils.AppManager
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.exception.ApiException
import java.util.ArrayList
import java.util.Calendar
import kotlin.jvm.internal.Ref

/**
 * calendar is a mutable holder, so the Calendar it points to when the response arrives decides the
 * day key.
 */
class TodayListObserver(val fragment: MainFragment, val calendar: Ref.ObjectRef<Calendar>, activity: FragmentActivity) :
    BaseObserver<RespTodayCourseBean?>(activity) {
    override fun onSuccess(t: RespTodayCourseBean?) {
        // Responses with another code skip the alert logic and go straight to the one-time
        // follow-up.
        if (t?.code == 0) {
            if (t.data != null) {
                if (fragment.alertList != null) {
                    fragment.alertList!!.clear()
                }
                var alertSaveBean: AlertSaveBean? = null
                // The saved record is read once before the loop; a missing or empty stored string
                // leaves alertSaveBean null.
                if (SPUtils.getStringPreference(
                        fragment.activity!!,
                        "jswApp",
                        "alertBean",
                        ""
                    ) != null && SPUtils.getStringPreference(fragment.activity!!, "jswApp", "alertBean", "")!!
                        .isNotEmpty()
                ) {
                    alertSaveBean = Gson().fromJson(
                        SPUtils.getStringPreference(fragment.activity!!, "jswApp", "alertBean", ""),
                        AlertSaveBean::class.java
                    )
                }
                for (bean in t.data!!) {
                    if (bean.status == "20") {
                        if (alertSaveBean != null) {

                            if (alertSaveBean.date ==
                                "${calendar.element[Calendar.YEAR]}-${calendar.element[Calendar.MONTH] + 1}-${calendar.element[Calendar.DAY_OF_MONTH]}"
                            ) {
                                // When the record is for today, a course is alerted only if its id
                                // is not already stored. Its id is then appended, so an id
                                // repeated within one response is alerted once.
                                var hasFlag = false
                                for (s in alertSaveBean.ids) {
                                    if (s == bean.id) {
                                        hasFlag = true
                                    }
                                }
                                if (!hasFlag) {
                                    alertSaveBean.ids.add(bean.id)
                                    if (fragment.alertList != null) {
                                        fragment.alertList!!.add(bean)
                                    }
                                }
                            } else {
                                // A record from another day is replaced by a new one for today.
                                // For example, with a stored record of an earlier day holding id
                                // a, and courses b and c in the response, b creates ids [b] and c
                                // then takes the branch above, giving ids [b, c] and alerts for b
                                // and c.
                                alertSaveBean = AlertSaveBean()
                                alertSaveBean.date =
                                    "${calendar.element[Calendar.YEAR]}-${calendar.element[Calendar.MONTH] + 1}-${calendar.element[Calendar.DAY_OF_MONTH]}"
                                val idList = ArrayList<String>()
                                idList.add(bean.id)
                                alertSaveBean.ids = ArrayList()
                                alertSaveBean.ids.addAll(idList)
                                if (fragment.alertList != null) {
                                    fragment.alertList!!.add(bean)
                                }
                            }
                        } else {
                            // With no saved record, the first matching course creates today's
                            // record the same way.
                            alertSaveBean = AlertSaveBean()
                            alertSaveBean.date =
                                "${calendar.element[Calendar.YEAR]}-${calendar.element[Calendar.MONTH] + 1}-${calendar.element[Calendar.DAY_OF_MONTH]}"
                            val idList = ArrayList<String>()
                            idList.add(bean.id)
                            alertSaveBean.ids = ArrayList()
                            alertSaveBean.ids.addAll(idList)
                            if (fragment.alertList != null) {
                                fragment.alertList!!.add(bean)
                            }
                        }
                    }
                }
                // Returning here also skips saving the ids, so the same courses are still treated
                // as new by a later response. The one-time follow-up at the end is skipped as
                // well.
                if (AppManager.getInstance().topActivity
                        .localClassName == "activitys.LiveActivity" ||
                    AppManager.getInstance().topActivity
                        .localClassName == "activitys.RePlayActivity" ||
                    AppManager.getInstance().topActivity
                        .localClassName == "activitys.RePlayLocalActivity" ||
                    AppManager.getInstance().topActivity
                        .localClassName == "activitys.ClassRoomActivity" ||
                    AppManager.getInstance().topActivity
                        .localClassName == "activitys.RePlayRecordingActivity" ||
                    AppManager.getInstance().topActivity
                        .localClassName == "activitys.RePlayLocalRecordingActivity"
                ) {
                    return
                }
                // Only a response that adds new alerts is saved and started.
                if (fragment.alertList!!.size > 0 && alertSaveBean != null) {
                    SPUtils.setStringPreferences(
                        fragment.activity!!, "jswApp",
                        "alertBean", Gson().toJson(
                            alertSaveBean
                        )
                    )
                    App.instance.startAlert(fragment.alertList!!)
                    // Because isFirst is cleared here, the one-time follow-up below does not run
                    // for this response.
                    fragment.isFirst = false
                }
            }
        }
        // Runs once: the mini-class check, which goes on to getMockPopup, or to getChooseSkuNote
        // when the mock popup was already shown today. isFirst is already false here, so it
        // receives false.
        if (fragment.isFirst) {
            fragment.isFirst = false
            fragment.getUserMiniClazzWindowsByDeviceTypee(fragment.isFirst)
        }
    }

    /**
     * A failed request neither alerts nor runs the one-time follow-up.
     */
    override fun onFail(e: ApiException?) {
    }

}
