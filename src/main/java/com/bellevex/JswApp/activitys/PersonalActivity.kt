/*
 * Shows and edits the signed-in user's profile: it first fills the avatar, nickname and phone from
 * the "user" JSON cached in the "jswApp" preferences, then refreshes them from the server. The
 * avatar flow runs in order: permission request, photo popup, PictureSelector, onActivityResult,
 * ossTokenGet for temporary credentials, uploadPhoto on a single background thread, then
 * updatePhotoUrl to save the new URL on the server. Nickname, photo and profile changes are
 * written back to both App.getInstance().user and the cached JSON. WeChat binding goes out through
 * iwxapi and comes back as an EventBus MessageEvent. Logout clears the App state and a fixed set
 * of preference keys.
 */
package com.bellevex.JswApp.activitys

import android.Manifest
import android.content.Intent
import android.view.Gravity
import android.view.View
import android.widget.Toast

import androidx.core.content.ContextCompat

import classcool_enterprise.zhixing.com.classcool_enterprise.utils.SPUtils
import classcool_enterprise.zhixing.com.classcool_enterprise.utils.wechat.WxUtils

import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.common.OSSLog
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.google.gson.Gson
import com.bellevex.JswApp.App
import com.bellevex.JswApp.Glide.GlideEngine
import com.bellevex.JswApp.Glide.GlideImageLoader
import com.bellevex.JswApp.R
import com.bellevex.JswApp.entity.RespBaseInfo
import com.bellevex.JswApp.entity.RespOssTokenBean
import com.bellevex.JswApp.entity.RespUserBean
import com.bellevex.JswApp.event.AccountCancelEvent
import com.bellevex.JswApp.event.LoginOutEvent
import com.bellevex.JswApp.event.MessageEvent
import com.bellevex.JswApp.event.UpdatePhoneEvent
import com.bellevex.JswApp.utils.CLog
import com.bellevex.JswApp.utils.MPermissionUtils
import com.bellevex.JswApp.utils.ToastUtil
import com.bellevex.JswApp.utils.ToolUtils
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.RetrofitFactory
import com.bellevex.JswApp.utils.http.exception.ApiException
import com.bellevex.JswApp.views.loadingview.CustomWaitDialog
import com.bellevex.JswApp.views.popwindow.ChooseNormalWindow
import com.bellevex.JswApp.views.popwindow.ChoosePhotoPopWindow
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.style.PictureCropParameterStyle
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.umeng.analytics.MobclickAgent

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

import kotlinx.android.synthetic.main.activity_personal.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Passes itself as the click listener for every row and subscribes to EventBus events, so
 * registering in initView and unregistering in onDestroy must stay paired.
 */
class PersonalActivity : BaseActivity() {

    /**
     * Each popup field is replaced every time its popup is built and is kept only so onDestroy can
     * dismiss one that is still showing.
     */
    private var exitPopWindow: ChooseNormalWindow? = null
    private var changePopWindow: ChooseNormalWindow? = null
    private var iwxapi: IWXAPI? = null
    private var choosePhotoPopWindow: ChoosePhotoPopWindow? = null
    /**
     * Created once in initView and shown when a picked photo starts uploading; the token failure,
     * upload failure and updatePhotoUrl paths dismiss it.
     */
    var customeDialog:CustomWaitDialog? = null

    override fun initView() {
        setTitle("个人信息")
        isVisibleBack(true, 0)

        // Needed before the three @Subscribe handlers (account cancel, WeChat code, phone or
        // password change) can receive events; unregistered at the end of onDestroy.
        EventBus.getDefault().register(this)

        // The handle is used only by the bindWxRl click, to check that WeChat is installed and to
        // start login; the login result returns later as a MessageEvent.
        iwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true)
        iwxapi?.registerApp("YOUR_WECHAT_APP_ID")

        customeDialog = CustomWaitDialog(this)
    }

    override fun initListener() {
        // Every row sends its click to onClick, which picks the action by view id.
        headerRl.setOnClickListener(this)
        nickNameRl.setOnClickListener(this)
        phoneRl.setOnClickListener(this)
        updatePsdRl.setOnClickListener(this)
        accountRl.setOnClickListener(this)
        archivesRl.setOnClickListener(this)
        bindWxRl.setOnClickListener(this)
        loginOutTv.setOnClickListener(this)
        editPhoneRl.setOnClickListener(this)
        deleteUserRv.setOnClickListener(this)
    }

    override fun initData() {
        //先显示缓存数据，再调用接口获取更新后数据
        val stringPreferences = SPUtils.getStringPreference(App.getInstance(), "jswApp", "user", "")
        val mUserBean = Gson().fromJson(stringPreferences, RespUserBean.DataBean::class.java)

        if (mUserBean != null){
            // Only a non-empty URL is loaded, as a circle crop; otherwise headerIv keeps its
            // layout image.
            if (mUserBean.photoUrl != null && !mUserBean.photoUrl.isNullOrEmpty()){
                GlideImageLoader().displayCircleCrop(this, mUserBean.photoUrl, headerIv)
            }

            nickNameTv.text = mUserBean.nickname

            phoneTv.text = mUserBean.phone
        }

        // The network result then overwrites these cached values and rewrites the cache.
        getUser_2()
    }

    override fun getContentView(): Int {
        return R.layout.activity_personal
    }

    /**
     * A null view gives a null id, which matches no branch, so nothing happens.
     */
    override fun onClick(v: View?) {
        val id = v?.id

        when (id) {

            R.id.headerRl -> {
                // Request code 4 asks for camera and storage together; the result comes back
                // through onRequestPermissionsResult, which must forward to MPermissionUtils for
                // either callback to fire.
                MPermissionUtils.requestPermissionsResult(this, 4,
                        arrayOf(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                        object : MPermissionUtils.OnPermissionListener {
                            override fun onPermissionGranted() {
                                showPhotoDialog()
                            }

                            override fun onPermissionDenied() {
                                MPermissionUtils.showTipsDialog(this@PersonalActivity, "开启相机、获取手机信息、读写手机存储")
                            }
                        }, ll_parent, "示例App需要申请摄像头拍摄、文件存储权限，以便您能上传图片")
            }

            R.id.nickNameRl -> {
                MobclickAgent.onEvent(this@PersonalActivity, "event295")
                val intent = Intent(this, UpdateNickActivity::class.java)
                // Request code 109 is matched in onActivityResult, which reads the new nickname
                // from the "data" extra.
                startActivityForResult(intent, 109)
            }

            // Type 4 and the phone from App.user_2 go to the verification screen; the phone extra
            // is null when user_2 has no value.
            R.id.editPhoneRl -> run {
                val intent = Intent(this, IdentifyingCodeActivity::class.java)
                        .putExtra("type", 4)
                        .putExtra("phone", App.getInstance().user_2?.phone)
                startActivity(intent)
            }

            R.id.updatePsdRl -> {
                MobclickAgent.onEvent(this@PersonalActivity, "event297")
                // The branch follows the label text that isSetPwd sets: "修改密码" opens the
                // verification screen with type 3, and any other text, including "设置密码" or the
                // layout default, opens SetPwdActivity.
                if (updatePsdTv.text.toString() == "修改密码") {
                    val intent = Intent(this, IdentifyingCodeActivity::class.java)
                            .putExtra("type", 3)
                            .putExtra("phone", App.getInstance().user_2?.phone)
                    startActivity(intent)
                } else {
                    val intent = Intent(this, SetPwdActivity::class.java)
                    startActivity(intent)
                }
            }

            R.id.accountRl -> run {
                startActivity(Intent(this@PersonalActivity, PersonalStudentStatusActivity::class.java))
            }

            R.id.archivesRl -> startActivity(Intent(this, PersonalArchivesActivity::class.java))

            R.id.bindWxRl -> {
                MobclickAgent.onEvent(this@PersonalActivity, "event296")
                // The label text set by getUser_2 or the bind/unbind calls decides the action:
                // "已绑定" asks to unbind; anything else starts WeChat login, but only when WeChat is
                // installed.
                if (bindWxTv.text.toString() == "已绑定") {
                    cancelWechatPop("是否解除当前绑定的微信号?")
                } else {
                    if (iwxapi != null && iwxapi!!.isWXAppInstalled) {
                        WxUtils.wxLogin(iwxapi!!)
                    } else {
                        ToastUtil.showShort(this, "请先安装微信！")
                    }
                }
            }

            R.id.loginOutTv -> {
                // isAlone is false, so the popup shows both cancel and confirm buttons.
                showExitPop("您确认退出吗？", false)
            }

            // The result of cancelling the account comes back as AccountCancelEvent, which
            // finishes this screen.
            R.id.deleteUserRv -> {
                val intent = Intent(this, AccountCancelActivity::class.java)
                startActivity(intent)
            }

        }
    }


    /**
     * Builds a new popup on each call; both buttons dismiss it and open PictureSelector for one
     * image with a fixed 1:1 crop. The result returns as PictureConfig.CHOOSE_REQUEST, and the
     * current-millis file name gives each pick its own upload key under android/photo/.
     */
    private fun showPhotoDialog() {
        choosePhotoPopWindow = ChoosePhotoPopWindow(this) { v ->
            when (v.id) {
                R.id.btn_takephoto -> {
                    choosePhotoPopWindow?.dismiss()
                    // The camera branch differs from the gallery branch only by also setting the
                    // crop screen colours.
                    PictureSelector.create(this@PersonalActivity)
                            .openCamera(PictureMimeType.ofImage()) //单独拍照，也可录像或也可音频 看你传入的类型是图片或视频
                            .selectionMode(PictureConfig.SINGLE) //PictureConfig.SINGLE (单选) or PictureConfig.MULTIPLE (多选)
                            .isCamera(true) // 是否显示拍照按钮
                            .isGif(true)// 是否显示gif图片
                            .setPictureCropStyle(PictureCropParameterStyle(ContextCompat.getColor(this, R.color.color_393a3e), ContextCompat.getColor(this, R.color.color_393a3e), ContextCompat.getColor(this, R.color.color_393a3e), ContextCompat.getColor(this, R.color.white), true))
                            .isPreviewImage(false)
                            .isSingleDirectReturn(true)
                            .imageEngine(GlideEngine.createGlideEngine())
                            .withAspectRatio(1,1)
                            .freeStyleCropEnabled(false)
                            .showCropFrame(true)//显示裁剪框始终开启
                            .rotateEnabled(true)
                            .isEnableCrop(true)// 是否裁剪
                            .isDragFrame(true)// 是否可拖动裁剪框(固定)
                            .isCompress(true)// 是否压缩
                            .minimumCompressSize(300)// 小于300kb的图片不压缩
                            .scaleEnabled(true)// 裁剪是否可放大缩小图片
                            .renameCompressFile("IMG_" + System.currentTimeMillis() + ".png")
                            .forResult(PictureConfig.CHOOSE_REQUEST) //结果回调onActivityResult code
                }

                R.id.btn_pickphoto -> {
                    choosePhotoPopWindow?.dismiss()
                        PictureSelector.create(this@PersonalActivity)
                        .openGallery(PictureMimeType.ofImage())
                        .selectionMode(PictureConfig.SINGLE) //PictureConfig.SINGLE (单选) or PictureConfig.MULTIPLE (多选)
                        .isCamera(true) // 是否显示拍照按钮
                        .isGif(true)// 是否显示gif图片
                        .imageEngine(GlideEngine.createGlideEngine())
                        .withAspectRatio(1,1)
                        .freeStyleCropEnabled(false)
                        .isPreviewImage(false)
                        .isSingleDirectReturn(true)
                        .showCropFrame(true)//显示裁剪框始终开启
                        .rotateEnabled(true)
                        .isEnableCrop(true)// 是否裁剪
                        .isDragFrame(true)// 是否可拖动裁剪框(固定)
                        .isCompress(true)// 是否压缩
                        .minimumCompressSize(300)// 小于300kb的图片不压缩
                        .scaleEnabled(true)// 裁剪是否可放大缩小图片
                        .renameCompressFile("IMG_" + System.currentTimeMillis() + ".png")
                        .forResult(PictureConfig.CHOOSE_REQUEST)
                }
            }
        }

        // The negative y offset moves the centred popup up by the height that
        // ToolUtils.getNavigationBarHeightIfRoom returns.
        choosePhotoPopWindow!!.showAtLocation(ll_parent, Gravity.CENTER, 0, -ToolUtils.getNavigationBarHeightIfRoom(this))
    }

    /**
     * Only RESULT_OK is handled, so a cancelled picker or nickname screen changes nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                PictureConfig.CHOOSE_REQUEST -> {
                    // Selection is single, so the first item's compressed path is the file to
                    // upload; the wait dialog stays up until the upload chain ends.
                    val selectList: MutableList<LocalMedia> = PictureSelector.obtainMultipleResult(data)
                    customeDialog?.show()
                    ossTokenGet(selectList[0].compressPath)
                }

                // Updates the label, then patches only the nickname in the cached JSON and stores
                // it in App and preferences, so initData shows the new name next time.
                109 ->{
                    val nickName = data?.getStringExtra("data")
                    nickNameTv.text = nickName

                    val stringPreferences = SPUtils.getStringPreference(App.getInstance(), "jswApp", "user", "")
                    val mUserBean = Gson().fromJson(stringPreferences, RespUserBean.DataBean::class.java)
                    mUserBean.nickname = nickName

                    App.getInstance().user =  mUserBean
                    val userStr = Gson().toJson(mUserBean)
                    SPUtils.setStringPreferences(this, "jswApp", "user", userStr)
                }

                // Handled exactly like CHOOSE_REQUEST.
                909 -> {
                    val selectList: MutableList<LocalMedia> = PictureSelector.obtainMultipleResult(data)
                    customeDialog?.show()
                    ossTokenGet(selectList[0].compressPath)
                }
            }
        }
    }

    /**
     * Fetches the profile on the io scheduler and delivers it on the main thread; bindToLifecycle
     * ties the subscription to this activity's lifecycle. On code 0 it caches the user, refreshes
     * the views and then calls isSetPwd with the fresh phone. Failures are ignored and the cached
     * values stay on screen.
     */
    private fun getUser_2(){
        val createService = RetrofitFactory.getFactory().createService()
        createService.user
                .compose(this.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespUserBean>(this) {
                    override fun onFail(e: ApiException) {

                    }

                    override fun onSuccess(t: RespUserBean?) {
                        if (t!= null && t.code == 0){
                            //存入用户信息
                            App.getInstance().user =  t.data
                            // Rewrites the "token" preference from the in-memory token together
                            // with the user JSON.
                            SPUtils.setStringPreferences(this@PersonalActivity, "jswApp", "token", App.getInstance().token)
                            SPUtils.setStringPreferences(this@PersonalActivity, "jswApp", "user", Gson().toJson(t.data).toString())

                            t.data?.apply {
                                if (t.data?.photoUrl != null && !t.data?.photoUrl.isNullOrEmpty()){
                                    GlideImageLoader().displayCircleCrop(this@PersonalActivity, t.data?.photoUrl, headerIv)
                                }

                                // Unlike initData, an empty or null nickname or phone clears the
                                // label here.
                                if (nickname != null && !nickname.isNullOrEmpty()){
                                    nickNameTv.text = nickname
                                }else{
                                    nickNameTv.text = ""
                                }

                                if (phone != null && !phone.isNullOrEmpty()){
                                    phoneTv.text = phone
                                }else{
                                    phoneTv.text = ""
                                }

                                // A non-empty unionId counts as bound; this label text is what the
                                // bindWxRl click checks.
                                if (unionId != null && !unionId.isNullOrEmpty()){
                                    bindWxTv.text = "已绑定"
                                }else{
                                    bindWxTv.text = "未绑定"
                                }

                                // Chained after the profile so the password label uses the phone
                                // just returned.
                                isSetPwd(phone)

                            }
                        }

                    }

                })
    }

    /** 修改密码 for an account that has a password (isSetPwd answers 0), 设置密码 for one that has none (1000). */
    private fun isSetPwd(phone: String?) {
        // Any code other than 0 or 1000, and any network failure, leaves the label unchanged.
        RetrofitFactory.getFactory().createService().isSetPwd(phone)
                .compose(this.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespBaseInfo>(this) {
                    override fun onSuccess(t: RespBaseInfo?) {
                        if (t?.code == 0) {
                            updatePsdTv.text = "修改密码"
                        } else if (t?.code == 1000) {
                            updatePsdTv.text = "设置密码"
                        }
                    }

                    override fun onFail(e: ApiException?) {}
                })
    }

    /**
     * Asks the server for temporary OSS credentials and the bucket name; with code 0 it passes
     * them to uploadPhoto, otherwise it shows a toast and hides the wait dialog.
     */
    private fun ossTokenGet(filePath: String) {
        val callService = RetrofitFactory.getFactory().createService()
        callService.ossTokenGet("0")
                .compose(this.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespOssTokenBean>(this) {

                    override fun onSuccess(t: RespOssTokenBean?) {
                        if (t != null) {
                            if (t.code == 0) {
                                val accessKeyId = t.data.accessKeyId
                                val accessKeySecret = t.data.accessKeySecret
                                val securityToken = t.data.securityToken
                                val bucketName = t.data.bucketName
                                uploadPhoto(filePath, accessKeyId, accessKeySecret, securityToken, bucketName)
                            } else {
                                toast("获取上传信息失败")
                                customeDialog?.dismiss()
                            }
                        }
                    }

                    override fun onFail(e: ApiException) {
                        toast("获取上传信息失败")
                        customeDialog?.dismiss()
                    }
                })
    }

    /**
     * One worker thread, so uploads run one after another off the main thread; onDestroy shuts it
     * down.
     */
    private val mSingleThreadService: ExecutorService = Executors.newSingleThreadExecutor()

    /**
     * Builds a new OSS client on each call from the STS key id, secret and token, then uploads the
     * file asynchronously. The object key is "android/photo/" plus the part of the path after its
     * last '/', e.g. ".../IMG_123.png" gives "android/photo/IMG_123.png". A path with no '/' gives
     * lastIndexOf -1, so the whole path is used.
     */
    fun uploadPhoto(filePath: String, accessKeyId: String, accessKeySecret: String, securityToken: String, bucketName: String) {
        mSingleThreadService.execute {
            //阿里云oss上传图片
            val conf = ClientConfiguration().apply {
                // 60 * 1000 = 60000 ms for both the connect and socket timeouts.
                connectionTimeout = 60 * 1000 // 连接超时
                socketTimeout = 60 * 1000 // socket超时
                maxConcurrentRequest = 5 // 最大并发请求数
                maxErrorRetry = 2 // 失败后最大重试次数
            }

            OSSLog.enableLog() // 开启OSS日志
            val credentialProvider: OSSCredentialProvider = OSSStsTokenCredentialProvider(accessKeyId, accessKeySecret, securityToken)
            // The endpoint comes from RetrofitFactory.ossEndpoint() and the client uses the
            // activity's applicationContext.
            var oss: OSSClient = OSSClient(applicationContext, RetrofitFactory.ossEndpoint(), credentialProvider, conf)

            // 构造上传请求
            val fileName = filePath.substring(filePath.lastIndexOf("/") + 1)
            val put = PutObjectRequest(bucketName, "android/photo/$fileName", filePath)
            // The OSS SDK runs these callbacks on its own threads, so every UI change inside them
            // goes through runOnUiThread.
            oss.asyncPutObject(put, object : OSSCompletedCallback<PutObjectRequest?, PutObjectResult?> {
                override fun onSuccess(request: PutObjectRequest?, result: PutObjectResult?) {
                    runOnUiThread {
                        // Rebuilds the same object key as the upload and asks the client for that
                        // object's public URL, which updatePhotoUrl then sends to the server.
                        val url = oss.presignPublicObjectURL(bucketName, "android/photo/${filePath.substring(filePath.lastIndexOf("/") + 1)}")
                        updatePhotoUrl(url)
                    }
                }

                // On failure the dialog is hidden and a toast shown on the UI thread; a
                // server-side error also logs its error code, request id, host id and raw message.
                override fun onFailure(request: PutObjectRequest?, clientExcepion: ClientException?, serviceException: ServiceException?) {
                    // 请求异常
                    clientExcepion?.printStackTrace()

                    runOnUiThread {
                        customeDialog?.dismiss()
                        toast("上传图片失败")
                    }

                    if (serviceException != null) {
                        // 服务异常
                        CLog.e("ErrorCode", serviceException.errorCode)
                        CLog.e("RequestId", serviceException.requestId)
                        CLog.e("HostId", serviceException.hostId)
                        CLog.e("RawMessage", serviceException.rawMessage)
                    }
                }
            })
        }
    }

    /**
     * Saves the uploaded photo URL on the server. On success it sets photoUrl in the cached user
     * JSON, updates App.user and preferences, reloads the avatar and hides the dialog; on failure
     * it only hides the dialog.
     */
    fun updatePhotoUrl(photoUrl: String){
        RetrofitFactory.getFactory().createService().updatePhotoUrl(photoUrl)
                .compose(this.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespBaseInfo>(this) {

                    override fun onSuccess(t: RespBaseInfo?) {
                        toast("头像修改成功")

                        //修改成功后，修改个人信息
                        val stringPreferences = SPUtils.getStringPreference(App.getInstance(), "jswApp", "user", "")
                        val mUserBean = Gson().fromJson(stringPreferences, RespUserBean.DataBean::class.java)
                        mUserBean.photoUrl = photoUrl
                        App.getInstance().user =  mUserBean
                        val userStr = Gson().toJson(mUserBean)
                        SPUtils.setStringPreferences(this@PersonalActivity, "jswApp", "user", userStr)
                        GlideImageLoader().displayCircleCrop(this@PersonalActivity, photoUrl, headerIv)

                        customeDialog?.dismiss()
                    }

                    override fun onFail(e: ApiException?) {
                        customeDialog?.dismiss()
                    }

                })
    }

    /**
     * Sends the current token to unbind WeChat; code 0 switches the label to "未绑定", another code
     * shows the server message, and a network failure is silent.
     */
    private fun unBindWechat(token: String) {

        RetrofitFactory.getFactory().createService().unBindWechat(token)
                .compose(this.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespBaseInfo>(this) {
                    override fun onFail(e: ApiException) {}

                    override fun onSuccess(t: RespBaseInfo?) {
                        if (t != null && t.code == 0) {
                            bindWxTv.text = "未绑定"
                        } else if (t != null && t.message != null) {
                            toast(t.message!!)
                        }

                    }
                })
    }

    /**
     * The code is the WeChat authorization code delivered through onMessageEvent; code 0 marks the
     * label "已绑定", otherwise the server message is shown.
     */
    private fun bindWechat(code: String) {
        RetrofitFactory.getFactory().createService().bindWechat(code)
                .compose(this.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespBaseInfo>(this) {
                    override fun onFail(e: ApiException) {}
                    override fun onSuccess(t: RespBaseInfo?) {
                        if (t != null && t.code == 0) {
                            bindWxTv.text = "已绑定"
                        } else if (t != null && t.message != null) {
                            toast(t.message!!)
                        }
                    }
                })
    }

    /**
     * 解绑微信弹出框
     *
     */
    fun cancelWechatPop(title: String) {
        // Right button "解除" logs an event, unbinds with the current App token and dismisses; left
        // button only logs and dismisses.
        changePopWindow = ChooseNormalWindow(this, title, "取消", ContextCompat.getColor(this, R.color.color_666666), "解除", ContextCompat.getColor(this, R.color.color_FF4E00), false) { v ->
            when (v!!.id) {
                R.id.rightTv -> {
                    MobclickAgent.onEvent(this@PersonalActivity, "event300")
                    unBindWechat(App.getInstance().token)
                    changePopWindow?.dismiss()
                }
                R.id.leftTv -> {
                    MobclickAgent.onEvent(this@PersonalActivity, "event299")
                    changePopWindow?.dismiss()
                }
            }
        }
        changePopWindow?.showAtLocation(ll_parent, Gravity.CENTER, 0, 0)
    }

    /**
     * shutdown() lets an upload already submitted finish but accepts no new ones; popups still
     * showing are dismissed and EventBus is unregistered.
     */
    override fun onDestroy() {
        super.onDestroy()
        mSingleThreadService.shutdown()
        customeDialog?.dismiss()
        exitPopWindow?.apply {
            if (isShowing) {
                exitPopWindow?.dismiss()
            }
        }
        choosePhotoPopWindow?.apply {
            if (isShowing) {
                choosePhotoPopWindow?.dismiss()
            }
        }

        changePopWindow?.apply {
            if (isShowing) {
                changePopWindow?.dismiss()
            }
        }
        EventBus.getDefault().unregister(this)
    }

    /**
     * 接受账号注销通过需要finish自己
     *
     * @param accountCancelEvent：直接finish
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAccountCancelEvent(accountCancelEvent: AccountCancelEvent) {
        // Finishes this screen once another screen reports that the account was cancelled.
        finish()
    }

    /**
     * 接受微信回调
     *
     * @param messageEvent：wx_code
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(messageEvent: MessageEvent) {
        // Only type 200 is handled: code 201 treats data as the WeChat code and binds it, and any
        // other code shows data as a toast.
        if (messageEvent.type == 200) {
            val code = messageEvent.data
            if (messageEvent.code == 201) {
                //微信绑定
                bindWechat(code)
            } else {
                Toast.makeText(this, code, Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * 接受修改手机号或者密码成功：重新获取用户信息
     *
     * @param updatePhoneEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdatePhoneEvent(updatePhoneEvent: UpdatePhoneEvent) {
        // A phone or password change reloads the profile, which also re-runs isSetPwd for the
        // password label.
        getUser_2()
    }

    /**
     * 是否退出界面弹窗
     *
     * @param title:弹窗标题
     * @param isAlone:是否单独显示一个按钮
     */
    fun showExitPop(title: String, isAlone: Boolean) {
        // The confirm branch clears the session in this order: server logout, in-memory tokens and
        // user, news list, LoginOutEvent, then the cached preference keys, before closing the
        // screen.
        exitPopWindow = ChooseNormalWindow(this, title, "取消", ContextCompat.getColor(this, R.color.color_666666), "确定", ContextCompat.getColor(this, R.color.color_FF4E00), isAlone) { v ->
            when (v!!.id) {
                //退出按钮
                R.id.rightTv -> {
                    //事件统计
                    MobclickAgent.onEvent(this@PersonalActivity, "event298")
                    //先通知服务端退出（此时token仍在）
                    loginOut()
                    //清空token
                    App.getInstance().token = ""
                    // ccToken is cleared together with token, and both have matching preference
                    // keys cleared below.
                    App.getInstance().ccToken = ""
                    //清空用户信息
                    App.getInstance().user = null
                    //清空缓存消息列表
                    App.getInstance().newsPraiseList.clear()
                    //退出登录状态
                    EventBus.getDefault().post(LoginOutEvent())
                    //清空本地缓存
                    SPUtils.setStringPreferences(this@PersonalActivity, "jswApp", "user", "")
                    SPUtils.setStringPreferences(this@PersonalActivity, "jswApp", "token", "")
                    SPUtils.setStringPreferences(this@PersonalActivity, "jswApp", "ccToken", "")
                    // Everything from guideId down is per-user cached state that is reset to "" so
                    // the next account starts clean.
                    SPUtils.setStringPreferences(this@PersonalActivity, "jswApp", "guideId", "")
                    SPUtils.setStringPreferences(this@PersonalActivity, "jswApp", "refreshToken", "")
                    //清空科目id和名称缓存
                    SPUtils.setStringPreferences(this@PersonalActivity, "jswApp", "exam_subject_id", "")
                    SPUtils.setStringPreferences(this@PersonalActivity, "jswApp", "exam_subject_name", "")
                    //清空面谈时间缓存
                    SPUtils.setStringPreferences(this@PersonalActivity, "jswApp", "interview_time", "")
                    //首页弹窗
                    SPUtils.setStringPreferences(this@PersonalActivity, "jswApp", "userPopList", "")

                    // The popup is dismissed before finish() so it does not outlive the activity.
                    exitPopWindow?.dismiss()
                    finish()
                }
                //取消按钮
                R.id.leftTv -> {
                    exitPopWindow?.dismiss()
                }
            }
        }
        exitPopWindow?.showAtLocation(ll_parent, Gravity.CENTER, 0, 0)
    }

    /**
     * The token argument is read when this call builds the request, before showExitPop clears it;
     * both success and failure are ignored.
     */
    private fun loginOut() {
        val createService = RetrofitFactory.getFactory().createService()
        createService.loginOut(App.getInstance().token)
                .compose(this.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespBaseInfo>(this) {

                    override fun onSuccess(t: RespBaseInfo?) {

                    }

                    override fun onFail(e: ApiException?) {

                    }

                })
    }

    /**
     * Forwarding to MPermissionUtils is what delivers the grant or deny result to the listener set
     * in the headerRl click.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        MPermissionUtils.onRequestPermissionsResult(requestCode,permissions,grantResults)
    }
}
