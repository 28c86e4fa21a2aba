/*
 * Callback for leaving the room. On success it clears the activity's video stream views and
 * finishes the activity on the UI thread. Failure is ignored.
 */
package com.bellevex.JswApp.activitys

import com.bokecc.sskt.base.callback.CCAtlasCallBack

internal class ClassRoomActivityExitCallback(private val activity: ClassRoomActivity) : CCAtlasCallBack<Void?> {

    override fun onFailure(errCode: Int, errMsg: String) {}
    override fun onSuccess(aVoid: Void?) {

        activity.runOnUiThread {
            activity.mVideoStreamViews.clear()
            activity.finish()
        }

    }
}
