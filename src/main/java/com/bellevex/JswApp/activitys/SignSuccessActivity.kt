/*
 * Shows the screen that follows a signed agreement, in one of two modes picked by whether the
 * launching intent carries a workDataId extra. In workDataId mode the course button closes the
 * screen, and the sign button fetches or creates the contract for that id. Otherwise initData
 * reads orderId, skuId and spuType, loads a QR image for the skuId, and the sign button requests
 * the contract for the order. Both contract paths end in PdfActivity, either directly or after
 * wholeUrl turns a file name into a URL. shareUrl, filled by getImgBySkuId, gates long-press
 * saving of the QR image, and the EventBus registration made in initView is dropped in onDestroy.
 */
package com.bellevex.JswApp.activitys

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.gyf.immersionbar.ImmersionBar
import com.bellevex.JswApp.Glide.GlideImageLoader
import com.bellevex.JswApp.R
import com.bellevex.JswApp.entity.RespQrCodeBean
import com.bellevex.JswApp.entity.RespRefundSignBean
import com.bellevex.JswApp.entity.RespSignDetailBean
import com.bellevex.JswApp.event.ChangeClassEvent
import com.bellevex.JswApp.utils.ButtonUtils
import com.bellevex.JswApp.utils.MPermissionUtils
import com.bellevex.JswApp.utils.ToastUtil
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.RetrofitFactory
import com.bellevex.JswApp.utils.http.exception.ApiException
import com.trello.rxlifecycle2.android.ActivityEvent
import com.umeng.analytics.MobclickAgent

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Implements OnClickListener so one onClick can serve both buttons and the back control that
 * initView hands this activity to.
 */
class SignSuccessActivity : BaseActivity(), View.OnClickListener {
    override fun initImmersionBar() {
        super.initImmersionBar()
        // The safe calls mean nothing is styled if the base class left mImmersionBar null.
        mImmersionBar?.statusBarDarkFont(false)?.statusBarColor(R.color.color_ff4e00)?.init()

    }

    override fun initView() {
        // Must be paired with the unregister in onDestroy; without registration OnChangeClassEvent
        // is never delivered.
        EventBus.getDefault().register(this)
        setTitle("签订成功")
        isVisibleBack(true, 0, this)
    }

    override fun initListener() {
        this.findViewById<TextView>(R.id.tv_course).setOnClickListener(this)
        this.findViewById<TextView>(R.id.tv_sign).setOnClickListener(this)
        // Long-press only acts once getImgBySkuId has stored a non-empty shareUrl. It returns true
        // in every case, so the long-press is always consumed.
        this.findViewById<LinearLayout>(R.id.ll_qr).setOnLongClickListener {
            if (shareUrl.isNotEmpty()) {
                // Request code 14 is matched by MPermissionUtils only because
                // onRequestPermissionsResult below forwards every result to it.
                MPermissionUtils.requestPermissionsResult(this, 14, arrayOf(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE), object : MPermissionUtils.OnPermissionListener {
                    override fun onPermissionGranted() {
                        // Posts the Glide load to the main thread, since the thread this callback
                        // runs on is decided inside MPermissionUtils.
                        this@SignSuccessActivity.runOnUiThread {
                            MobclickAgent.onEvent(this@SignSuccessActivity, "event063")
                            Glide.with(this@SignSuccessActivity).asBitmap()
                                    .load(shareUrl).into(object : SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {
                                        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                            // 直接保存到相册
                                            MediaStore.Images.Media.insertImage(contentResolver, resource, shareUrl.substring(shareUrl.lastIndexOf("/") + 1, shareUrl.length), null)
                                            sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse(shareUrl)))
                                            toast("保存成功")
                                        }
                                    })

                        }
                    }

                    override fun onPermissionDenied() {
                        MPermissionUtils.showTipsDialog(this@SignSuccessActivity, "开启读写手机存储")
                    }
                }, this@SignSuccessActivity.findViewById<LinearLayout>(R.id.ll_parent), "示例学院需要申请文件存储权限，以便您能保存分享")
            }
            true
        }
    }

    /**
     * All four stay empty strings in workDataId mode, because initData only fills them in the
     * other branch.
     */
    private var orderId: String = ""
    private var skuId: String = ""
    private var spuType: String = ""
    private var workDataId: String = ""

    override fun initData() {
        this.findViewById<TextView>(R.id.tv_content).setText("协议签订成功！")
        // The presence of this extra decides the mode for the whole screen; onClick checks the
        // intent again rather than the stored field.
        if (intent.hasExtra("workDataId")) {
            // The !! throws if the extra key is present but holds null.
            workDataId = intent.getStringExtra("workDataId")!!
            this.findViewById<TextView>(R.id.tv_course).setText("返回")
        } else {

            if (intent.hasExtra("orderId")) {
                orderId = intent.getStringExtra("orderId")!!
            }
            if (intent.hasExtra("skuId")) {
                skuId = intent.getStringExtra("skuId")!!
            }
            if (intent.hasExtra("spuType")) {
                spuType = intent.getStringExtra("spuType")!!
            }
            // Runs only after skuId is read, since the request sends it; a missing extra sends an
            // empty string.
            getImgBySkuId()
        }

    }

    override fun getContentView(): Int {
        return R.layout.activity_sign_success
    }

    override fun onClick(v: View?) {
        // Drops taps that ButtonUtils judges too close to the previous one, so a double tap cannot
        // start two requests or two activities.
        if (ButtonUtils.isFastDoubleClick()) {
            return
        }
        when (v?.id) {
            R.id.ll_back -> {
                MobclickAgent.onEvent(this, "event060")
                finish()
            }
            R.id.tv_sign -> {
                //查看协议
                MobclickAgent.onEvent(this, "event061")
                if (intent.hasExtra("workDataId")) {
                    getOrCreateByWorkDataId(workDataId)
                } else {
                    ContractSign()
                }
            }
            R.id.tv_course -> {
                MobclickAgent.onEvent(this, "event-062")
                if (intent.hasExtra("workDataId")) {
                    finish()
                } else {
                    // Opens the class detail for the same skuId that the QR lookup used.
                    startActivity(Intent(this, MyClassDetailActivity::class.java).putExtra("skuId", skuId))
                }
            }
        }

    }

    //创建合同
    @SuppressLint("CheckResult")
    private fun ContractSign() {
        // On code 0 with data, a signFilePath that lacks the fixed prefix is treated as a file
        // name to resolve through wholeUrl, and one with the prefix is opened directly. A null
        // path shows a "still generating" toast, and a non-zero code shows the server message if
        // there is one.
        RetrofitFactory.getFactory().createService()
                .ContractSign(orderId).compose(bindToLifecycle()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespSignDetailBean>(this) {
                    override fun onSuccess(t: RespSignDetailBean?) {
                        t?.let {
                            if (it.code == 0 && it.data != null) {
                                if (it.data!!.signFilePath != null) {
                                    if (!it.data!!.signFilePath!!.startsWith("https://img.vendor.example")) {
                                        wholeUrl(it.data!!.signFilePath!!)
                                    } else {
                                        //跳转到协议界面
                                        this@SignSuccessActivity.startActivity(Intent(this@SignSuccessActivity, PdfActivity::class.java).putExtra("url_path", it.data!!.signFilePath).putExtra("title", "协议详情"))
                                    }
                                } else {
                                    ToastUtil.showShort(this@SignSuccessActivity, "协议正在生成中，请稍后")
                                }
                            } else if (it.message != null) {
                                toast(it.message)
                            }
                        }
                    }

                    override fun onFail(e: ApiException?) {
                    }

                })
    }

    //按 workDataId 获取或创建合同
    @SuppressLint("CheckResult")
    private fun getOrCreateByWorkDataId(workDataId: String) {
        // bindUntilEvent(DESTROY) disposes the call when the activity is destroyed. Only signType
        // "2" with a non-blank path goes on to wholeUrl; any other successful response does
        // nothing visible.
        RetrofitFactory.getFactory().createService().getOrCreateByWorkDataId(workDataId)
                .compose(bindUntilEvent(ActivityEvent.DESTROY)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespRefundSignBean>(this) {
                    override fun onSuccess(t: RespRefundSignBean?) {
                        t?.let {
                            if (it.code == 0 && it.data != null) {
                                if (it.data!!.signType != null && it.data!!.signType.equals("2")) {
                                    if (it.data!!.signFilePath != null && !it.data!!.signFilePath!!.isBlank()) {
                                                wholeUrl(it.data!!.signFilePath!!)
                                    }
                                }
                            } else {
                                if (it.message != null) {
                                    toast(it.message)
                                }
                            }
                        }
                    }

                    override fun onFail(e: ApiException?) {
                    }

                })
    }

    /**
     * Public, and used by both contract paths. It asks the server for the full URL of fileName and
     * passes the returned data string to PdfActivity as url_path.
     */
    fun wholeUrl(fileName: String) {
        RetrofitFactory.getFactory().createService().wholeUrl(fileName).compose(bindToLifecycle())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespQrCodeBean>(this) {
                    override fun onSuccess(t: RespQrCodeBean?) {
                        t?.let {
                            if (it.code == 0 && it.data != null) {
                                this@SignSuccessActivity.startActivity(Intent(this@SignSuccessActivity, PdfActivity::class.java).putExtra("url_path", it.data).putExtra("title", "协议详情"))
                            } else if (it.message != null) {
                                toast(it.message)
                            }
                        }
                    }

                    override fun onFail(e: ApiException?) {
                    }

                })
    }

    @SuppressLint("CheckResult")
    private fun getImgBySkuId() {
        // A non-empty data string is stored as shareUrl, shown in iv_qr, and makes ll_qr visible.
        // An empty string, a non-zero code or null data hides ll_qr, so the long-press target
        // cannot be used.
        RetrofitFactory.getFactory().createService().getImgBySkuId(skuId, "2").compose(bindToLifecycle()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespQrCodeBean>(this) {
                    override fun onSuccess(t: RespQrCodeBean?) {
                        t?.let {
                            if (it.code == 0 && it.data != null) {
                                if (it.data.length > 0) {
                                    shareUrl = it.data
                                    GlideImageLoader().displayImageView(this@SignSuccessActivity,
                                            shareUrl, this@SignSuccessActivity.findViewById(R.id.iv_qr))
                                    this@SignSuccessActivity.findViewById<LinearLayout>(R.id.ll_qr).visibility = View.VISIBLE
                                } else {
                                    this@SignSuccessActivity.findViewById<LinearLayout>(R.id.ll_qr).visibility = View.GONE
                                }
                            } else {
                                this@SignSuccessActivity.findViewById<LinearLayout>(R.id.ll_qr).visibility = View.GONE
                            }
                        }
                    }

                    override fun onFail(e: ApiException?) {
                    }

                })
    }

    /**
     * Stays empty until getImgBySkuId succeeds; the long-press handler treats empty as "nothing to
     * save".
     */
    var shareUrl: String = ""
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwards the result so the listener passed in initListener receives its granted or
        // denied callback.
        MPermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * MAIN thread mode makes finish run on the UI thread whatever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun OnChangeClassEvent(event: ChangeClassEvent) {
        finish()
    }

    override fun onDestroy() {
        // Unregisters before super.onDestroy so no event reaches an activity that is being torn
        // down.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
