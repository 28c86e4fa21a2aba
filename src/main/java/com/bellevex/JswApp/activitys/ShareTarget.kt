package com.bellevex.JswApp.activitys

import android.graphics.Bitmap
import android.view.Gravity
import android.view.View
import com.bellevex.JswApp.R
import com.bellevex.JswApp.utils.ToolUtils
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb

/**
 * The live room's share: once the thumbnail is loaded it is kept in thumb[0] and set on web[0],
 * and the share window opens (one at a time); the chosen target shares web[0] with the live room
 * as the UMShareListener.
 */
class ShareTarget(
    private val thumb: Array<UMImage?>,
    private val activity: LiveActivity,
    private val web: Array<UMWeb?>
) : SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        val page = web[0] ?: return
        thumb[0] = UMImage(activity, ToolUtils.bitmap2Bytes(resource, 32))
        page.setThumb(thumb[0])
        if (activity.popWindow != null && activity.popWindow!!.isShowing) return
        activity.popWindow = ShareTargetListener.shareWindow(activity, activity, page) { activity.popWindow?.dismiss() }
        activity.popWindow?.showAtLocation(activity.findViewById<View>(R.id.allLl), Gravity.CENTER, 0,
            -ToolUtils.getNavigationBarHeightIfRoom(activity))
    }
}
