package com.bellevex.JswApp.activitys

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
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb

/**
 * The course detail's share: once the course picture is loaded it becomes the thumbnail of [web]
 * and the share window opens (one at a time). WeChat friend, moments and QQ share [web]; Weibo
 * posts text, so its page carries the link [url] in its description. Results come back to the
 * course detail as the UMShareListener.
 */
class PhotoTarget(
    private var thumb: UMImage?,
    private val activity: CourseDetailActivity,
    private val web: UMWeb,
    private val url: String
) : SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        thumb = UMImage(activity, ToolUtils.bitmap2Bytes(resource, 32))
        web.setThumb(thumb)
        if (activity.popWindow != null && activity.popWindow!!.isShowing) return
        activity.popWindow = ChooseShareWindow(activity, false, View.OnClickListener {
            when (it.id) {
                R.id.ll_sendWxFriend -> share(SHARE_MEDIA.WEIXIN, web)
                R.id.ll_wxCircleFriends -> share(SHARE_MEDIA.WEIXIN_CIRCLE, web)
                R.id.ll_QQFriend -> share(SHARE_MEDIA.QQ, web)
                R.id.ll_microblog -> share(SHARE_MEDIA.SINA, UMWeb(url).apply {
                    title = web.title
                    description = (web.description ?: "") + " " + url
                    setThumb(thumb)
                })
            }
            activity.popWindow?.dismiss()
        })
        activity.popWindow?.showAtLocation(activity.findViewById<View>(R.id.ll_parent), Gravity.CENTER, 0,
            -ToolUtils.getNavigationBarHeightIfRoom(activity))
    }

    private fun share(media: SHARE_MEDIA, page: UMWeb) {
        ShareAction(activity).setPlatform(media).withMedia(page).setCallback(activity).share()
    }
}
