/*
 * Handles the two buttons of the teacher's invite-to-mic dialog through the activity's
 * mCCBarLeyManager. The left button refuses the invite and the right button accepts it. Failures
 * are shown as a toast on the UI thread, and a successful accept reveals rtcLl.
 */
package com.bellevex.JswApp.activitys

import android.view.View
import android.widget.LinearLayout
import com.example.ccbarleylibrary.CCBarLeyCallBack
import com.bellevex.JswApp.R
import com.bellevex.JswApp.fragments.dialog.OnDialogClickListener

/**
 * 邀请上麦
 */

internal class ClassRoomActivityInviteDialogListener(private val activity: ClassRoomActivity) : OnDialogClickListener {

    override fun onLeftClickListener() {

        activity.mCCBarLeyManager?.refuseTeacherInvite(object : CCBarLeyCallBack<Void?> {
            override fun onFailure(s: String?) {
                // A null failure message shows no toast.
                activity.runOnUiThread { s?.let { activity.toast(it) } }

            }

            override fun onSuccess(aVoid: Void?) {
            }
        })
        // The dialog closes right after the call is made, without waiting for its result. It also
        // closes when mCCBarLeyManager is null, and inviteDialogFragment must be non-null or the
        // !! throws.
        activity.inviteDialogFragment!!.dismiss()

    }

    override fun onRightClickListener() {

        activity.mCCBarLeyManager?.acceptTeacherInvite(object : CCBarLeyCallBack<Void?> {
            override fun onSuccess(aVoid: Void?) {
                activity.runOnUiThread { activity.findViewById<LinearLayout>(R.id.rtcLl).visibility = View.VISIBLE }

            }

            override fun onFailure(s: String?) {
                activity.runOnUiThread { s?.let { activity.toast(it) } }

            }
        })
        activity.inviteDialogFragment!!.dismiss()

    }
}
