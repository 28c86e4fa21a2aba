/*
 * Lets the user draw a signature for either a refund, when the intent carries workDataId, or a
 * contract. The user then saves it as a PNG, uploads it to Alibaba Cloud OSS and reports the
 * stored object key to the server. Pressing Complete runs these steps in order: if signId is
 * blank, ContractSign first obtains one and its observer continues; next come the storage
 * permission, SaveBitmap, ossTokenGet for STS credentials, uploadPhoto on a new thread, and
 * finally modifyRefundSign or modifyContractSign. The public fields signId, skuId, imgPath and
 * customeDialog are state shared with the observer classes, which read and overwrite them between
 * steps.
 */
package com.bellevex.JswApp.activitys

import android.Manifest
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback
import com.alibaba.sdk.android.oss.common.OSSLog
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.bellevex.JswApp.App
import com.bellevex.JswApp.R
import com.bellevex.JswApp.utils.ButtonUtils
import com.bellevex.JswApp.utils.MPermissionUtils
import com.bellevex.JswApp.utils.ToastUtil
import com.bellevex.JswApp.utils.ToolUtils
import com.bellevex.JswApp.utils.http.RetrofitFactory
import com.bellevex.JswApp.views.SignatureView
import com.bellevex.JswApp.views.loadingview.CustomWaitDialog
import com.bellevex.JswApp.views.popwindow.ChooseSureOrCancelWindow
import com.umeng.analytics.MobclickAgent

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import com.bellevex.JswApp.entity.RespSignDetailBean
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.exception.ApiException

open class SignActivity : BaseActivity() {

    /**
     * Read from the intent only when that extra exists; the extra's presence, not this value,
     * picks the refund path in showPop and uploadPhoto.
     */
    var workDataId = ""
    /**
     * A blank value makes Complete call ContractSign first, and its observer fills this field from
     * the server.
     */
    var signId = ""
    var skuId = ""
    var spuType = ""
    var orderId = ""
    /**
     * name, number and cardType are sent only by modifyContractSign.
     */
    private var name = ""
    private var number = ""
    private var cardType = ""
    /**
     * Holds the local PNG file name until the upload succeeds, then is replaced by the object key
     * "android/sign/<name>" that is sent to the server.
     */
    var imgPath = ""
    private var popWindow: ChooseSureOrCancelWindow? = null
    /**
     * Shown before the token request; dismissed on save failure, token failure, upload success or
     * failure, and in onDestroy.
     */
    var customeDialog: CustomWaitDialog? = null

    override fun getContentView(): Int = R.layout.activity_sign

    override fun initView() {
        setTitle("手写签名")
        isVisibleBack(true, 0)
        customeDialog = CustomWaitDialog(this)
    }

    override fun initListener() {
        findViewById<TextView>(R.id.tv_sure).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_complete).setOnClickListener(this)
    }

    override fun initData() {
        // With workDataId, only signId is also read; otherwise the contract extras are read. A
        // missing extra leaves its field as an empty string, and !! throws if an extra exists but
        // getStringExtra returns null for it.
        if (intent.hasExtra("workDataId")) {
            workDataId = intent.getStringExtra("workDataId")!!
            if (intent.hasExtra("signId")) {
                signId = intent.getStringExtra("signId")!!
            }
        } else {
            if (intent.hasExtra("skuId")) {
                skuId = intent.getStringExtra("skuId")!!
            }
            if (intent.hasExtra("spuType")) {
                spuType = intent.getStringExtra("spuType")!!
            }
            if (intent.hasExtra("signId")) {
                signId = intent.getStringExtra("signId")!!
            }
            if (intent.hasExtra("orderId")) {
                orderId = intent.getStringExtra("orderId")!!
            }
            if (intent.hasExtra("name")) {
                name = intent.getStringExtra("name")!!
            }
            if (intent.hasExtra("number")) {
                number = intent.getStringExtra("number")!!
            }
            if (intent.hasExtra("cardType")) {
                cardType = intent.getStringExtra("cardType")!!
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_complete -> {
                // The analytics event is logged before the double-click guard, so every tap is
                // counted even when ignored.
                MobclickAgent.onEvent(this, "event057")
                if (ButtonUtils.isFastDoubleClick()) {
                    return
                }
                if (findViewById<SignatureView>(R.id.tv_sign).isEmpty()) {
                    ToastUtil.showShort(this, "请签字")
                } else {
                    // A blank signId means no sign record exists yet, so ContractSign creates one
                    // and its observer repeats the save-and-upload steps below.
                    if (signId.isBlank()) {
                        ContractSign(orderId)
                    } else {
                        MPermissionUtils.requestPermissionsResult(this, 21, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                                object : MPermissionUtils.OnPermissionListener {
                                    override fun onPermissionGranted() {
                                        // The file name is the user_2 id, or nothing when there is
                                        // no user, followed by the current millis: id 42 and
                                        // millis 5000 give "425000.png".
                                        imgPath = (if (App.instance.user_2 != null) App.instance.user_2!!.id.toString() else "") + System.currentTimeMillis() + ".png"
                                        // Only a true result from SaveBitmap continues to the
                                        // upload; on false nothing is sent.
                                        if (findViewById<SignatureView>(R.id.tv_sign).SaveBitmap(ToolUtils.getDir(this@SignActivity).absolutePath,imgPath)) {
                                            // runOnUiThread runs the block at once when already on
                                            // the main thread and posts it otherwise, so showing
                                            // the dialog happens on the UI thread.
                                            runOnUiThread {
                                                customeDialog?.show()
                                                ossTokenGet(ToolUtils.getDownloadDirectory(this@SignActivity).path + "/JswCache/" + imgPath)
                                            }

                                        } else {
                                            customeDialog?.dismiss()
                                        }
                                    }

                                    override fun onPermissionDenied() {
                                        MPermissionUtils.showTipsDialog(this@SignActivity, "获取手机信息、读写手机存储")

                                    }

                                }, findViewById<LinearLayout>(R.id.ll_all), "示例应用需要申请文件存储权限，以便您能查看协议")
                    }
                }

            }
            // Cancel only clears the drawing and keeps the screen open.
            R.id.tv_cancel -> findViewById<SignatureView>(R.id.tv_sign).reset()
            R.id.tv_sure -> {
                MobclickAgent.onEvent(this, "event056")
                showPop()
            }
            else -> {
            }
        }
    }

    /**
     * Back never leaves directly; it asks through showPop, and finish happens only from
     * btn_completed.
     */
    override fun onBackPressed() {
        showPop()
    }

    fun showPop() {
        // The prompt text depends on the workDataId extra. btn_completed finishes the activity,
        // and btn_cancel only closes the window.
        popWindow = ChooseSureOrCancelWindow(this, if (intent.hasExtra("workDataId")) R.string.refund_sign else R.string.pay_success_sign, "等会再签", "继续签字", "#ff999999", "#ff4e00") {
            when (it.id) {
                R.id.btn_completed -> {
                    MobclickAgent.onEvent(this, "event058")
                    popWindow?.dismiss()
                    finish()
                }
                R.id.btn_cancel -> {
                    MobclickAgent.onEvent(this, "event059")
                    popWindow?.dismiss()
                }
                else -> {
                }
            }
        }
        popWindow?.showAtLocation(findViewById<LinearLayout>(R.id.ll_all), Gravity.CENTER, 0, 0)

    }


    /**
     * Sends number, name, cardType, signId and the object key. It runs on the io scheduler,
     * delivers results on the main thread, and is tied to the lifecycle through bindToLifecycle.
     */
    fun modifyContractSign() {
        RetrofitFactory.getFactory().createService().modifyContractSign(number, name, cardType, signId, imgPath)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ModifyContractSignObserver(this))
    }

    /**
     * The refund variant sends only signId and the object key.
     */
    fun modifyRefundSign() {
        RetrofitFactory.getFactory().createService().modifyRefundSign(signId, imgPath)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ModifyRefundSignObserver(this))
    }


    /**
     * filePath is not sent with this request; it is held by the observer and used for the upload
     * once the credentials arrive.
     */
    fun ossTokenGet(filePath: String) {
        RetrofitFactory.getFactory().createService().ossTokenGet("1")
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(OssTokenGetObserver(this, filePath))
    }

    fun uploadPhoto(filePath: String, AccessKeyId: String, AccessKeySecret: String, SecurityToken: String, bucketName: String) {
        // Each call builds a new OSS client on a fresh thread with 60-second connect and socket
        // timeouts, up to 5 concurrent requests and 2 retries, then starts an asynchronous put.
        Thread {
            val conf = ClientConfiguration()
            conf.connectionTimeout = 60 * 1000
            conf.socketTimeout = 60 * 1000
            conf.maxConcurrentRequest = 5
            conf.maxErrorRetry = 2
            OSSLog.enableLog()
            //获取oss保存照片的固定地址endPoint
            val endPoint = RetrofitFactory.ossEndpoint()
            val credentialProvider = OSSStsTokenCredentialProvider(AccessKeyId, AccessKeySecret, SecurityToken)
            val oss = OSSClient(applicationContext, endPoint, credentialProvider, conf)
            // Only the part after the last slash is kept, so "/a/JswCache/425000.png" becomes the
            // key "android/sign/425000.png".
            val imgName = filePath.substring(filePath.lastIndexOf("/") + 1)
            val objectKey = "android/sign/$imgName"
            val put = PutObjectRequest(bucketName, objectKey, filePath)

            put.progressCallback = OSSProgressCallback { _, _, _ ->

            }

            oss.asyncPutObject(put, object : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
                // imgPath is overwritten with the same object key before submitting, and the
                // workDataId extra chooses the refund or contract call, matching the test in
                // showPop.
                override fun onSuccess(request: PutObjectRequest, result: PutObjectResult) {
                    customeDialog?.dismiss()
                    val iName = filePath.substring(filePath.lastIndexOf("/") + 1)
                    imgPath = "android/sign/$iName"
                    if (intent.hasExtra("workDataId"))
                        modifyRefundSign()
                    else
                        modifyContractSign()
                }

                // On failure nothing is submitted and imgPath still holds the local file name;
                // only the dialog is closed and the service error fields are logged.
                override fun onFailure(request: PutObjectRequest, clientExcepion: ClientException?, serviceException: ServiceException?) {
                    clientExcepion?.printStackTrace()
                    customeDialog?.dismiss()
                    serviceException?.let {
                        Log.e("ErrorCode", serviceException.errorCode)
                        Log.e("RequestId", serviceException.requestId)
                        Log.e("HostId", serviceException.hostId)
                        Log.e("RawMessage", serviceException.rawMessage)
                    }
                }
            })
        }.start()

    }


    /**
     * Asks the server to create the sign record for orderId; ContractSignObserver stores the
     * returned id and skuId and resumes the flow.
     */
    private fun ContractSign(orderId: String) {
        RetrofitFactory.getFactory().createService().ContractSign(orderId)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ContractSignObserver(this))
    }


    /**
     * The dialog and popup are dismissed before super.onDestroy so no window stays attached to the
     * finished activity.
     */
    override fun onDestroy() {
        customeDialog?.dismiss()
        if (popWindow?.isShowing == true)
            popWindow?.dismiss()
        super.onDestroy()
    }

    /**
     * Forwards the result to MPermissionUtils, which is how the listener passed to
     * requestPermissionsResult gets its granted or denied call.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        MPermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * Continues the Complete flow once the server has created a sign record, writing signId and
     * skuId back into the activity.
     */
    class ContractSignObserver(private val activity: SignActivity) : BaseObserver<RespSignDetailBean>(activity) {
        override fun onSuccess(t: RespSignDetailBean?) {
            t?.run {
                if (t.code == 0) {
                    t.data?.run {
                        // Both data and its id must be non-null, and skuId!! throws if the server
                        // omits skuId. A blank id only shows a toast; a non-blank id repeats the
                        // permission, save and upload steps from onClick using the activity's
                        // fields.
                        if (t.data?.id != null) {
                            activity.signId = t.data?.id!!
                            activity.skuId = t.data?.skuId!!
                            if (activity.signId.isBlank()) {
                                activity.toast("签约失败，请关闭页面重新签约")
                            } else {
                                MPermissionUtils.requestPermissionsResult(activity, 21, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                                        object : MPermissionUtils.OnPermissionListener {
                                            override fun onPermissionGranted() {

                                                activity.imgPath = (if (App.instance.user_2 != null) App.instance.user_2!!.id.toString() else "") + System.currentTimeMillis() + ".png"
                                                if (activity.findViewById<SignatureView>(R.id.tv_sign).SaveBitmap(ToolUtils.getDir(activity).absolutePath,activity.imgPath)) {
                                                    activity.runOnUiThread {
                                                        activity.customeDialog?.show()
                                                        activity.ossTokenGet(ToolUtils.getDownloadDirectory(activity).path + "/JswCache/" + activity.imgPath)
                                                    }
                                                } else {
                                                    activity.customeDialog?.dismiss()
                                                }
                                            }

                                            override fun onPermissionDenied() {
                                                MPermissionUtils.showTipsDialog(activity, "获取手机信息、读写手机存储")

                                            }

                                        }, activity.findViewById<LinearLayout>(R.id.ll_all), "示例应用需要申请文件存储权限，以便您能查看协议")
                            }
                        } else {
                            // When data has no id, the server message, if any, is shown as a
                            // toast.
                            t.message?.let {
                                activity.toast(it)
                            }
                        }

                    }
                }
            }
        }

        /**
         * Failures get no handling in this override.
         */
        override fun onFail(e: ApiException?) {

        }
    }
}
