package com.bellevex.JswApp.activitys

import android.graphics.Bitmap
import com.bellevex.JswApp.utils.MPermissionUtils
import com.bellevex.JswApp.utils.ToolUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition

/**
 * Saving the class's WeChat group QR code: with the storage permission granted the picture at
 * [url] is loaded and saved to the gallery; a denial shows the settings tips.
 */
class QrPermissionListener(
    private val activity: MySpecialClassDetailActivity,
    private val url: String
) : MPermissionUtils.OnPermissionListener {

    override fun onPermissionGranted() {
        activity.runOnUiThread {
            Glide.with(activity).asBitmap().load(url).into(object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    ToolUtils.saveInvoiceImageToGallery(activity, resource)
                }
            })
        }
    }

    override fun onPermissionDenied() {
        MPermissionUtils.showTipsDialog(activity, "开启读写手机存储")
    }
}
