package com.bellevex.JswApp.activitys

import android.view.View
import android.widget.LinearLayout
import com.bellevex.JswApp.R
import com.example.ccbarleylibrary.CCBarLeyCallBack

/**
 * The answer to a mic application in the small classroom. The "applying" panel was opened with
 * the request and stays while it waits for the teacher; a refused request closes the panel and
 * shows the reason.
 */
class HandsUpCallBack(private val activity: ClassRoomActivity) : CCBarLeyCallBack<Void> {
    override fun onSuccess(t: Void?) {
        activity.runOnUiThread {
            activity.findViewById<LinearLayout>(R.id.rtcLl).visibility = View.VISIBLE
        }
    }

    override fun onFailure(errMsg: String?) {
        activity.runOnUiThread {
            activity.findViewById<LinearLayout>(R.id.rtcLl).visibility = View.GONE
            errMsg?.let { activity.toast(it) }
        }
    }
}
