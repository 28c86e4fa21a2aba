/*
 * Shows an invitation card and lets the user save its QR image or copy the invitation link. Saving
 * first asks for storage permission through MPermissionUtils. Once permission is granted, it
 * downloads shareUrl as a full-size bitmap, inserts it into the device image store and shows a
 * toast. Permission results must be forwarded back to MPermissionUtils through
 * onRequestPermissionsResult, or the grant and denial callbacks never run. Copying takes the text
 * currently shown in the link view.
 */
package com.bellevex.JswApp.activitys

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.bellevex.JswApp.R
import com.bellevex.JswApp.utils.MPermissionUtils
import com.bellevex.JswApp.utils.ToolUtils

/**
 * @description 邀请函
 */
class InvitationActivity : BaseActivity() {
    /**
     * Address of the QR image to save. While it is null, the save button does nothing at all, with
     * no permission prompt or message.
     */
    var shareUrl: String? = null


    override fun initView() {
        setTitle("邀请卡")
        isVisibleBack(true, R.drawable.icon_back_grey)
    }

    override fun getContentView(): Int {
        return R.layout.activity_invitation
    }

    override fun initListener() {
        findViewById<ImageView>(R.id.iv_save_left).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_copy_right).setOnClickListener(this)
    }

    override fun initData() {
        getUserDistributionQrCodeUrl()
    }

    /**
     * v is nullable here, and a null view matches no branch.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_save_left -> {
                // 将二维码保存到本地
                shareUrl?.apply {
                    // Request code 8 identifies this request when the result is passed back
                    // through onRequestPermissionsResult. Both read and write storage are
                    // requested together.
                    MPermissionUtils.requestPermissionsResult(
                        this@InvitationActivity,
                        8,
                        arrayOf(
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE
                        ),
                        object : MPermissionUtils.OnPermissionListener {
                            override fun onPermissionGranted() {
                                // The image load is started on the UI thread because the grant
                                // callback may not arrive on it.
                                this@InvitationActivity.runOnUiThread {
                                    Glide.with(this@InvitationActivity).asBitmap().load(shareUrl)
                                        .into(object : SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {
                                            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                                MediaStore.Images.Media.insertImage(
                                                    contentResolver,
                                                    resource,
                                                    shareUrl!!.substring(shareUrl!!.lastIndexOf("/") + 1, shareUrl!!.length),
                                                    null
                                                )
                                                // Asks the media scanner to index the remote image
                                                // URL itself, not the copy just inserted into the
                                                // image store.
                                                this@InvitationActivity.sendBroadcast(
                                                    Intent(
                                                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                                        Uri.parse(shareUrl)
                                                    )
                                                )
                                                // The toast appears only once the bitmap has loaded.
                                                // If the load fails, no callback here runs and
                                                // nothing is shown.
                                                toast("保存成功")
                                            }
                                        })
                                }
                            }

                            override fun onPermissionDenied() {
                                // On denial, the dialog tells the user to enable storage read and
                                // write access.
                                MPermissionUtils.showTipsDialog(this@InvitationActivity, "开启读写手机存储")
                            }
                        },
                        findViewById<LinearLayout>(R.id.ll_about),
                        "示例应用需要申请文件存储权限，以便您能保存分享")
                }
            }
            R.id.iv_copy_right -> {
                // Copies whatever text the link view shows at the moment of the tap.
                ToolUtils.copy(findViewById<TextView>(R.id.tv_link).text.toString(), this)
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Passes the system's permission result to MPermissionUtils, which matches it to request
        // code 8 and calls the granted or denied callback.
        MPermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    private fun getUserDistributionQrCodeUrl() {
    }

}
