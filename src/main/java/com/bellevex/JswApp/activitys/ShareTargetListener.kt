package com.bellevex.JswApp.activitys

import android.app.Activity
import android.graphics.Bitmap
import android.view.Gravity
import android.view.View
import com.bellevex.JswApp.R
import com.bellevex.JswApp.utils.ToolUtils
import com.bellevex.JswApp.views.popwindow.ChooseShareWindow
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb

/**
 * Loads the share thumbnail, then offers the share targets: the web page goes to a WeChat friend,
 * WeChat moments or Weibo with the thumbnail, and the result comes back to the screen's
 * UMShareListener. The window opens only once the thumbnail is ready, and only one at a time.
 */
open class ShareTargetListener(
    private var thumb: UMImage?,
    private val activity: RePlayRecordingActivity,
    private val web: UMWeb
) : SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        thumb = UMImage(activity, ToolUtils.bitmap2Bytes(resource, 32))
        web.setThumb(thumb)
        if (activity.popWindow != null && activity.popWindow!!.isShowing) return
        activity.popWindow = shareWindow(activity, activity, web) { activity.popWindow?.dismiss() }
        activity.popWindow?.showAtLocation(activity.findViewById<View>(R.id.allLl), Gravity.CENTER, 0,
            -ToolUtils.getNavigationBarHeightIfRoom(activity))
    }

    companion object {
        /** A share window whose WeChat friend, moments and Weibo targets share [web]; [dismiss] closes it after a tap. */
        fun shareWindow(activity: Activity, listener: UMShareListener, web: UMWeb, dismiss: () -> Unit): ChooseShareWindow {
            return ChooseShareWindow(activity, true, View.OnClickListener {
                val media = when (it.id) {
                    R.id.ll_sendWxFriend -> SHARE_MEDIA.WEIXIN
                    R.id.ll_wxCircleFriends -> SHARE_MEDIA.WEIXIN_CIRCLE
                    R.id.ll_microblog -> SHARE_MEDIA.SINA
                    else -> null
                }
                if (media != null) {
                    ShareAction(activity).setPlatform(media).withMedia(web).setCallback(listener).share()
                }
                dismiss()
            })
        }
    }
}
