/*
 * Shows the post-purchase screen, fetches a QR code image for the purchased SKU, and lets the user
 * open other screens or save that QR image to the gallery. initData reads the intent extras and
 * starts the QR request. A successful response fills shareUrl and shows the QR block. The
 * long-press handler set in initListener then uses shareUrl. It asks for storage permission,
 * downloads the bitmap with Glide and inserts it into the media store. Permission results come
 * back through onRequestPermissionsResult, which forwards them to MPermissionUtils.
 */
package com.bellevex.JswApp.activitys

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.bellevex.JswApp.Glide.GlideImageLoader
import com.bellevex.JswApp.R
import com.bellevex.JswApp.entity.RespQrCodeBean
import com.bellevex.JswApp.utils.ButtonUtils
import com.bellevex.JswApp.utils.MPermissionUtils
import com.bellevex.JswApp.utils.ToolUtils
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.RetrofitFactory
import com.bellevex.JswApp.utils.http.exception.ApiException
import com.umeng.analytics.MobclickAgent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_pay_success.*
import java.io.File

class PaySuccessActivity : BaseActivity() {
    /**
     * These ids keep their empty defaults unless initData finds the matching intent extra.
     */
    private var skuId = ""
    private var orderId = ""
    private var spuType = ""
    /**
     * Stays empty until a successful QR response arrives, and while it is empty the long-press
     * save does nothing.
     */
    var shareUrl ="" //分销二维码

    override fun initImmersionBar() {
        super.initImmersionBar()
        mImmersionBar?.statusBarDarkFont(false)?.statusBarColor(R.color.color_ff4e00)?.init()
    }

    override fun getContentView(): Int {
        return R.layout.activity_pay_success
    }

    override fun initView() {
        setTitle("支付成功")
        isVisibleBack(true, 0, this)
    }

    override fun initListener() {
        tv_look.setOnClickListener(this)
        tv_home.setOnClickListener(this)
        // Long press on the QR code saves it to the gallery
        ll_qr.setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(v: View): Boolean {
                MobclickAgent.onEvent(this@PaySuccessActivity, "event055")
                // Skips the permission request and download when no QR URL has arrived yet.
                if (shareUrl != null && shareUrl.length > 0) {
                    // The grant or deny callback is delivered only after the system result reaches
                    // onRequestPermissionsResult below, which hands it to MPermissionUtils with
                    // request code 8.
                    MPermissionUtils.requestPermissionsResult(this@PaySuccessActivity,
                        8,
                        arrayOf(
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE),
                        object : MPermissionUtils.OnPermissionListener{
                            override fun onPermissionGranted() {
                                runOnUiThread(object : Runnable {
                                    override fun run() {
                                        // The file name is the last path segment of the URL, for
                                        // example ".../codes/qr_12.png" gives "qr_12.png". With no
                                        // slash, lastIndexOf returns -1 and the whole string is
                                        // used.
                                        var imageFile =
                                            File(ToolUtils.getDownloadDirectory(this@PaySuccessActivity).path,
                                                shareUrl!!.substring(shareUrl!!.lastIndexOf("/") + 1,
                                                    shareUrl!!.length));
                                        // Creates the download directory if it is missing, so the
                                        // parent path exists.
                                        if (!imageFile.getParentFile()
                                                .exists())
                                            imageFile.getParentFile()
                                                .mkdirs();
                                        // SIZE_ORIGINAL makes Glide decode the full-resolution
                                        // bitmap instead of scaling it to a view size.
                                        var target: SimpleTarget<Bitmap> =
                                            object : SimpleTarget<Bitmap>(
                                                Target.SIZE_ORIGINAL,
                                                Target.SIZE_ORIGINAL) {
                                                override fun onResourceReady(
                                                    resource: Bitmap, transition: Transition<in Bitmap>?) {
                                                    // Adds the bitmap to the system image store, using
                                                    // the same last-segment name as its title.
                                                    MediaStore.Images.Media.insertImage(contentResolver,
                                                        resource,
                                                        shareUrl!!.substring(shareUrl!!.lastIndexOf("/") + 1,
                                                            shareUrl!!.length),
                                                        null)
                                                    sendBroadcast(
                                                        Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse(shareUrl))
                                                    )
                                                    toast("保存成功")
                                                }
                                            }

                                        // The load is asynchronous and only reaches the target on
                                        // success, so a failed download shows no toast.
                                        Glide.with(this@PaySuccessActivity)
                                            .asBitmap()
                                            .load(shareUrl)
                                            .into(target)
                                    }
                                })
                            }

                            override fun onPermissionDenied() {
                                MPermissionUtils.showTipsDialog(this@PaySuccessActivity,"开启读写手机存储")
                            }

                        },ll_parent,"聚师课堂需要申请文件存储权限，以便您能保存文件")
                }
                // Returning true consumes the long press, even when nothing was saved.
                return true
            }
        })
    }

    override fun initData() {
        // When an extra is present, it must be a non-null String, or the !! throws.
        if (intent.hasExtra("skuId"))skuId = intent.getStringExtra("skuId")!!
        if (intent.hasExtra("orderId"))orderId = intent.getStringExtra("orderId")!!
        if (intent.hasExtra("spuType"))spuType = intent.getStringExtra("spuType")!!
        // The request runs in the background, while the label below is set right away.
        getImgBySkuId()
        tv_content.text = "课程购买成功!"
    }

    override fun onClick(v: View?) {
        // Rapid repeat taps are dropped, so a double tap cannot start two activities.
        if(ButtonUtils.isFastDoubleClick())return
        when (v?.id) {
            R.id.ll_back -> {
                MobclickAgent.onEvent(this, "event052")
                finish()
            }
            R.id.tv_home -> {
                MobclickAgent.onEvent(this, "event053")
                val intent = Intent(this, OrderDetailActivity::class.java)
                intent.putExtra("orderId", orderId)
                startActivity(intent)
            }
            R.id.tv_look -> {
                MobclickAgent.onEvent(this, "event054")
                val intent = Intent(this, MyClassDetailActivity::class.java)
                intent.putExtra("skuId",skuId)
                intent.putExtra("skuId",skuId)
                startActivity(intent)
            }
        }
    }

    private fun getImgBySkuId(){
        // bindToLifecycle ties the subscription to this activity's lifecycle. The request runs on
        // the IO scheduler, and results arrive on the main thread, so the callbacks can touch
        // views directly.
        RetrofitFactory.getFactory().createService().getImgBySkuId(skuId, "2")
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespQrCodeBean>(this) {
                // On failure, shareUrl stays empty and ll_qr keeps whatever visibility the layout
                // gave it.
                override fun onFail(e: ApiException?) {

                }

                override fun onSuccess(t: RespQrCodeBean?) {
                    // A null body is ignored, leaving the view state unchanged.
                    t?.let {
                        // Only code 0 with non-null data counts as success. Any other response
                        // hides the QR block, so the long-press area is not visible.
                        if (t.code == 0 && t.data != null) {
                            shareUrl = t.data
                            GlideImageLoader().displayImageView(
                                this@PaySuccessActivity,
                                shareUrl,
                                iv_qr
                            )
                            ll_qr.visibility = View.VISIBLE
                        } else {
                            ll_qr.visibility = View.GONE
                        }
                    }
                }
            })
    }

    /**
     * The forward is needed because MPermissionUtils cannot receive the system result otherwise,
     * so the listener passed at the long press would never fire.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String?>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        MPermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }
}
