/*
 * Handles the mini-class alert reply for the main fragment. A successful (code 0) reply with data
 * shows the mini alert on the UI thread. Any other successful reply moves on to a mock step, and a
 * failure ends the chain. aloneMini is passed through to whichever mock call runs.
 */
package com.bellevex.JswApp.fragments

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import classcool_enterprise.zhixing.com.classcool_enterprise.utils.SPUtils
import com.bellevex.JswApp.activitys.MyClassDetailActivity
import com.bellevex.JswApp.entity.MiniClassAlertBean
import com.bellevex.JswApp.utils.ToolUtils
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.exception.ApiException

class MiniClazzWindowsObserver(
    private val fragment: MainFragment,
    private val aloneMini: Boolean,
    activity: FragmentActivity
) : BaseObserver<MiniClassAlertBean>(activity) {

    override fun onSuccess(t: MiniClassAlertBean?) {
        // Returns early once the fragment has no activity, since every branch below uses it.
        if (fragment.activity == null) return
        if (
            t != null &&
            t.code == 0 &&
            t.data != null &&
            t.data.isNotEmpty()
        ) {
            if (t.data.size > 0) {
                // runOnUiThread makes sure the alert is built on the main thread.
                fragment.activity!!.runOnUiThread {
                    fragment.showMiniAlert(t)
                }
            } else {
                fragment.startActivity(
                    Intent(
                        fragment.activity,
                        MyClassDetailActivity::class.java
                    ).putExtra("skuId", t.data[0].skuId)
                )
            }
        } else {
            // When the stored "getMockPopup" value equals today's day, the fragment fetches the
            // sku note. Any other value, including the empty default, requests the mock popup.
            if (
                SPUtils.getStringPreference(fragment.activity!!, "jswApp", "getMockPopup", "") != null &&
                SPUtils.getStringPreference(fragment.activity!!, "jswApp", "getMockPopup", "") == ToolUtils.getTodayDay()

            ) {
                fragment.getChooseSkuNote(aloneMini)
            } else {
                fragment.getMockPopup(aloneMini)
            }
        }
    }

    override fun onFail(e: ApiException?) {

    }
}
