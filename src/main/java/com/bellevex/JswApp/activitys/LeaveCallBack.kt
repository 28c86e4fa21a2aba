package com.bellevex.JswApp.activitys

import com.bokecc.sskt.base.callback.CCAtlasCallBack

/**
 * Leaving the small classroom after the mic stream was unpublished: once the room is left the
 * stream views are dropped and the screen closes. A failed leave keeps the screen open.
 */
class LeaveCallBack(private val activity: ClassRoomActivity) : CCAtlasCallBack<Void> {
    override fun onSuccess(t: Void?) {
        activity.runOnUiThread {
            activity.mVideoStreamViews.clear()
            activity.finish()
        }
    }

    override fun onFailure(errCode: Int, errMsg: String?) {
    }
}
