/*
 * Runs the question-and-answer chat screen for one ask id: it loads pages of messages, sends text
 * messages, uploads a picked or photographed image to OSS, ends the ask, changes the answering
 * user and runs a countdown of the remaining time. Each server call builds a request from
 * RetrofitFactory, binds it to the activity lifecycle, runs it on the io scheduler and hands the
 * main-thread result to an observer object that receives this activity. A text message goes
 * through getSystemTime, and an image goes through the picker result, then ossTokenGet, then
 * uploadPhoto. initData reads mAskId and askIntentType, so the ARouter injection in initView must
 * run first. mAskId, askIntentType, mPage, allTime and qaList are the state shared by these steps.
 */
package com.bellevex.JswApp.activitys

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Message
import android.view.Gravity
import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.common.OSSLog
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.github.ielse.imagewatcher.ImageWatcherHelper
import com.bellevex.JswApp.App
import com.bellevex.JswApp.Glide.GlideEngine
import com.bellevex.JswApp.R
import com.bellevex.JswApp.adapter.baseAdapter.BaseRecyclerAdapter
import com.bellevex.JswApp.entity.AskMessageBean
import com.bellevex.JswApp.entity.RefreshState
import com.bellevex.JswApp.event.AskCommentEvent
import com.bellevex.JswApp.event.AskRefreshNumEvent
import com.bellevex.JswApp.fragments.dialog.AskEvaluateFragment
import com.bellevex.JswApp.utils.ButtonUtils
import com.bellevex.JswApp.utils.MPermissionUtils
import com.bellevex.JswApp.utils.SetList
import com.bellevex.JswApp.utils.ToastUtil
import com.bellevex.JswApp.utils.ToolUtils
import com.bellevex.JswApp.utils.http.RetrofitFactory
import com.bellevex.JswApp.views.GlideSimpleLoader
import com.bellevex.JswApp.views.loadingview.CustomWaitDialog
import com.bellevex.JswApp.views.popwindow.ChooseNormalWindow
import com.bellevex.JswApp.views.popwindow.ChoosePhotoPopWindow
import com.bellevex.JswApp.views.smartRefreshLayout.api.RefreshLayout
import com.bellevex.JswApp.views.smartRefreshLayout.listener.OnRefreshLoadMoreListener
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.style.PictureCropParameterStyle

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

import kotlinx.android.synthetic.main.activity_gather_question.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 问答交流界面
 */
@Route(path = "/app/gather/AskQuestionActivity")
class AskQuestionActivity : BaseActivity() {
    /**
     * Built in initView from qaList and attached to qaDetailRv; being lateinit, it must not be
     * read before initView runs.
     */
    lateinit var qaAdapter: BaseRecyclerAdapter<AskMessageBean.Data.RecordBean>
    /**
     * Created in initView with a GlideSimpleLoader; lateinit, so only usable after initView.
     */
    lateinit var iwHelper: ImageWatcherHelper

    /**
     * Filled by the ARouter injection in initView. A blank value means no ask exists yet:
     * getAskMegList then only stops the refresh spinner, and sending a message uses type "1".
     */
    @JvmField
    @Autowired
    var mAskId: String = ""

    //问答类型(2学生问题 3问答记录)
    @JvmField
    @Autowired
    var askIntentType: Int = 0

    /**
     * Page number sent by getAskMegList for non-REFRESH loads; it starts at 1 and each pull-down
     * gesture adds one before loading, so after two pulls the request asks for page "3".
     */
    var mPage: Int = 1
    /**
     * The addAskMeg parameter of the same name shadows this field, so that method uses its
     * argument, not this value.
     */
    var isShowDate: String = "2"

    /**
     * Remaining countdown time in milliseconds; each handler tick subtracts 1000. Starting from
     * 3000, the ticks leave 2000 and 1000 and show them, and the third tick reaches 0 and reloads
     * the detail instead.
     */
    var allTime: Long = 0
    /**
     * Held in a field so the popup's own click listener can dismiss it.
     */
    private var popWindow: ChooseNormalWindow? = null
    /**
     * Held in a field so the picker buttons inside the popup can dismiss it before opening the
     * picker.
     */
    private var choosePhotoPopWindow: ChoosePhotoPopWindow? = null
    /**
     * Reset to null at the start of every getAskDetail call, before the new detail arrives.
     */
    var commentBean: AskMessageBean.Data.RecordBean? = null

    //上一次显示时间戳
    var lastShowDate: String = ""
    /**
     * When blank, the end-ask confirmation tells the user that the teacher has not answered yet.
     * Otherwise it says the end time has not been reached.
     */
    var answerUserId: String = ""
    var isFirst: Boolean = true
    /**
     * Created in initView and shown when an image result arrives, before the upload token is
     * requested.
     */
    var customeDialog: CustomWaitDialog? = null
    /**
     * Backing list for qaAdapter; the keyboard listener scrolls to its last index.
     */
    var qaList: SetList<AskMessageBean.Data.RecordBean> = SetList()

    override fun getContentView(): Int {
        return R.layout.activity_gather_question
    }

    /**
     * Registers with EventBus, which onDestroy undoes. Then injects the routed fields and wires
     * the adapter to the RecyclerView.
     */
    override fun initView() {
        EventBus.getDefault().register(this)
        ARouter.getInstance().inject(this)
        customeDialog = CustomWaitDialog(this)
        iwHelper = ImageWatcherHelper.with(this, GlideSimpleLoader())
        qaAdapter = AskQuestionAdapter(this, qaList)
        qaDetailRv.layoutManager = LinearLayoutManager(this)
        qaDetailRv.adapter = qaAdapter
    }

    override fun initListener() {
        ll_back.setOnClickListener(this)
        teacherAnswerLl.setOnClickListener(this)
        ll_right.setOnClickListener(this)
        sendIv.setOnClickListener(this)
        endAskTv.setOnClickListener(this)
        commentTv.setOnClickListener(this)
        addImageIv.setOnClickListener(this)
        // Load-more is turned off; older pages are fetched by the pull-down refresh gesture
        // instead.
        refreshLayout.setEnableLoadMore(false)
        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
            }

            // The pull-down gesture advances mPage and requests with LOADMORE, so the sent page is
            // mPage rather than "1".
            override fun onRefresh(refreshLayout: RefreshLayout) {
                mPage += 1
                getAskMegList(RefreshState.LOADMORE)
            }

        })
        // Runs on every layout pass and uses the visible frame to detect the soft keyboard. With a
        // root height of 1800 the threshold is 1200. A visible bottom of 1000 counts as the
        // keyboard being shown and scrolls to the newest item, while a bottom near 1800 does
        // nothing.
        allLl.viewTreeObserver
                .addOnGlobalLayoutListener {
                    run {
                        val rootViewHeight = allLl.rootView.height     //根布局的高度
                        val rect = Rect()
                        //获取屏幕可视范围，变相获取了键盘弹出与隐藏的状态，当键盘被弹出，屏幕的可视高度变小，反之变大
                        window.decorView.getWindowVisibleDisplayFrame(rect)
                        val visibleHeight = rect.bottom    //可视区域底部到屏幕顶部的高度
                        //若不可视区域高度大于1/3屏幕高度，则键盘显示
                        if (rootViewHeight * 2 / 3 > visibleHeight) {
                            // The guard keeps an empty list from scrolling to index -1.
                            if (!qaList.isEmpty()) qaDetailRv.scrollToPosition(qaList.size - 1)
                        }
                    }
                }
    }

    /**
     * Types 0 and 1 always fetch the ask user, even with a blank id. Messages and detail load only
     * for types 1, 2 and 3 with a non-blank id. Types 2 and 3 also hide the right button and the
     * answer count, and differ only in the title. Type 0, or a blank id, loads no messages.
     */
    override fun initData() {
        if (askIntentType == 0 || askIntentType == 1) {
            getAskUser()
        }
        if (mAskId.isNotBlank() && askIntentType == 1) {
            getAskMegList(RefreshState.LOADMORE)
            getAskDetail()
        } else if (mAskId.isNotBlank() && askIntentType == 2) {
            tv_title.text = "学生问题"
            ll_right.visibility = View.GONE
            answerNumLl.visibility = View.GONE
            getAskMegList(RefreshState.LOADMORE)
            getAskDetail()
        } else if (mAskId.isNotBlank() && askIntentType == 3) {
            tv_title.text = "问答记录"
            ll_right.visibility = View.GONE
            answerNumLl.visibility = View.GONE
            getAskMegList(RefreshState.LOADMORE)
            getAskDetail()
        }
    }

    /**
     * Most branches drop rapid repeat taps via ButtonUtils.isFastDoubleClick. The back button has
     * no such check, and the right button hides the keyboard before checking.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.commentTv -> {
                if (ButtonUtils.isFastDoubleClick()) {
                    return
                }
                // The dialog gets mAskId. Any AskCommentEvent that later arrives makes
                // onAskCommentEvent reload the detail.
                val frag = AskEvaluateFragment().newInstance(mAskId)
                frag.show(supportFragmentManager, "AskEvaluateFragment")
            }
            R.id.addImageIv -> {
                if (ButtonUtils.isFastDoubleClick()) {
                    return
                }
                ToolUtils.HideKeyboard(sendIv)
                // Asks for camera and storage permissions under request code 13. The photo popup
                // opens only on grant, with the result reaching the listener through
                // onRequestPermissionsResult below.
                MPermissionUtils.requestPermissionsResult(this, 13, arrayOf(
                        Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE),
                        object : MPermissionUtils.OnPermissionListener {
                            override fun onPermissionGranted() {
                                showPhotoDialog()
                            }

                            override fun onPermissionDenied() {
                                MPermissionUtils.showTipsDialog(this@AskQuestionActivity,
                                        "开启相机、获取手机信息、读写手机存储")
                            }
                        }, allLl, "聚师课堂需要申请摄像头拍摄、文件存储权限，以便您能上传图片")
            }
            R.id.endAskTv -> {
                if (ButtonUtils.isFastDoubleClick()) {
                    return
                }
                ToolUtils.HideKeyboard(sendIv)
                // The decision is made on the button's current text: "结束提问" asks for confirmation.
                // Any other text opens a new instance of this screen with askIntentType 0 and no
                // ask id, so that instance starts with a blank mAskId, and this one finishes.
                if (endAskTv.text == "结束提问") {
                    showSureOrCancelPop()
                } else {
                    ARouter.getInstance().build("/app/gather/AskQuestionActivity")
                            .withInt("askIntentType", 0)
                            .navigation()
                    finish()
                }
            }
            R.id.teacherAnswerLl -> {
                if (ButtonUtils.isFastDoubleClick()) {
                    return
                }
                updateAnswerUser()
            }
            R.id.sendIv -> {
                if (ButtonUtils.isFastDoubleClick()) {
                    return
                }
                if (questionEt.text.toString().isBlank()) {
                    ToastUtil.showShort(this, "消息不能为空")
                    return
                }
                val content = questionEt.text.toString()
                var type = ""
                // With no ask id the type is "1". With an id, types 0 and 1 send "3" and every
                // other type sends "2"; for example, askIntentType 2 sends "2".
                type = if (mAskId.isBlank()) {
                    "1"
                } else {
                    if (askIntentType == 0 || askIntentType == 1) "3" else "2"
                }
                // A text message is sent with msgType "1" and empty specs, starting with the
                // server-time request. The input is cleared right away, without waiting for that
                // request.
                getSystemTime(content, "1", type, mAskId, "")
                questionEt.setText("")
            }
            R.id.ll_back -> {
                ToolUtils.HideKeyboard(sendIv)
                finish()
            }
            R.id.ll_right -> {
                ToolUtils.HideKeyboard(sendIv)
                if (ButtonUtils.isFastDoubleClick()) {
                    return
                }
                ARouter.getInstance().build("/app/gather/AskBuyActivity").navigation()
            }
        }
    }

    /**
     * Reloads the ask detail; it is called from initData, when the countdown runs out and on each
     * AskCommentEvent. bindToLifecycle ties the request to the activity lifecycle, and the
     * main-thread observeOn lets the observer touch views.
     */
    internal fun getAskDetail() {
        commentBean = null
        RetrofitFactory.getFactory().createService().getAskDetail(mAskId)
                .compose(this.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(AskDetailObserver(this))
    }

    /**
     * Called from initData only for askIntentType 0 or 1; it follows the same io-then-main-thread
     * pattern as the other requests.
     */
    internal fun getAskUser() {
        RetrofitFactory.getFactory().createService().getAskUser()
                .compose(this.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(AskUserObserver(this))
    }

    /**
     * Passes the sent values on to AddAskMegObserver as well, so the response handler knows what
     * was sent.
     */
    internal fun addAskMeg(content: String, isShowDate: String, msgType: String, type: String, askId: String, specs: String) {
        RetrofitFactory.getFactory().createService().addAskMeg(content, isShowDate, msgType, type, askId, specs)
                .compose(this.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(AddAskMegObserver(this, isShowDate, content, msgType, specs, type))
    }

    /**
     * First step of sending a message: the content, type, id and specs ride along to
     * SystemTimeObserver with the server time.
     */
    internal fun getSystemTime(content: String, msgType: String, type: String, askId: String, specs: String) {
        RetrofitFactory.getFactory().createService().getSystemTime()
                .compose(this.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(SystemTimeObserver(this, content, msgType, type, askId, specs))
    }

    /**
     * With a blank id the spinner is stopped at once, so the refresh gesture never hangs. REFRESH
     * always asks for page "1", while any other state sends mPage.
     */
    private fun getAskMegList(refreshState: RefreshState) {
        if (mAskId.isBlank()) {
            refreshLayout.finishRefresh()
            return
        }
        RetrofitFactory.getFactory().createService().getAskMegList(
                "100", if (refreshState == RefreshState.REFRESH) "1" else mPage.toString(),
                mAskId, "", "", "",
                "")
                .compose(this.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(AskMegListObserver(this, refreshState))
    }

    /**
     * Disables the end button before the request so it cannot be tapped again while the request is
     * running. The first argument is "1" for types 0 and 1 and "2" otherwise.
     */
    private fun endAskMeg() {
        endAskTv.isEnabled = false
        RetrofitFactory.getFactory().createService().updateAskMeg(
                if (askIntentType == 0 || askIntentType == 1) "1" else "2", "", this.mAskId, "", "", "3", "")
                .compose(this.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(EndAskMegObserver(this))
    }

    /**
     * Sends only the current ask id; the outcome is left to UpdateAnswerUserObserver.
     */
    private fun updateAnswerUser() {
        RetrofitFactory.getFactory().createService().updateAnswerUser(
                this.mAskId)
                .compose(this.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(UpdateAnswerUserObserver(this))
    }

    /**
     * Fetches OSS credentials; filePath and specs go to OssTokenObserver together with the token
     * response.
     */
    private fun ossTokenGet(filePath: String, specs: String) {
        RetrofitFactory.getFactory().createService().ossTokenGet("0")
                .compose(this.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(OssTokenObserver(this, filePath, specs))
    }

    /**
     * The setup runs on the single-thread executor, so calls are queued one after another. Each
     * call builds a new OSSClient from the given STS credentials, with 60-second connection and
     * socket timeouts, at most 5 concurrent requests and 2 retries. The put itself is asynchronous
     * and reports to UploadTaskCallback.
     */
    fun uploadPhoto(filePath: String, accessKeyId: String, accessKeySecret: String, securityToken: String, bucketName: String, specs: String) {
        mSingleThreadService.execute {
            var fileName: String?
            val path = "android/ask/"
            var objectKey: String
            var put: PutObjectRequest
            val conf = ClientConfiguration()
            conf.connectionTimeout = 60 * 1000
            conf.socketTimeout = 60 * 1000
            conf.maxConcurrentRequest = 5
            conf.maxErrorRetry = 2
            OSSLog.enableLog()
            val credentialProvider = OSSStsTokenCredentialProvider(accessKeyId, accessKeySecret, securityToken)
            val oss = OSSClient(applicationContext, RetrofitFactory.ossEndpoint(), credentialProvider, conf)
            // The file name is the text after the last slash, so "/sdcard/a/IMG_1.png" becomes the
            // key "android/ask/IMG_1.png". A path with no slash gives index -1 + 1 = 0 and keeps
            // the whole path.
            fileName = filePath.substring(filePath.lastIndexOf("/") + 1)
            objectKey = "$path$fileName"
            put = PutObjectRequest(bucketName, objectKey, filePath)
            //异步上传
            oss.asyncPutObject(put, UploadTaskCallback(this, oss, bucketName, filePath, specs))
        }
    }

    /**
     * The confirm button ends the ask and then dismisses the popup, and the cancel button only
     * dismisses it.
     */
    private fun showSureOrCancelPop() {
        popWindow = ChooseNormalWindow(this, if (answerUserId.isBlank()) "老师尚未回答问题，\n是否要结束问答?"
        else "还没有到问答结束时间，\n是否要结束问答?", "取消",
                ContextCompat.getColor(this, R.color.color_060606),
                "确认",
                ContextCompat.getColor(this, R.color.color_fe805c),
                false, View.OnClickListener { v ->
            when (v!!.id) {
                R.id.leftTv -> {
                    popWindow?.dismiss()
                }
                R.id.rightTv -> {
                    endAskMeg()
                    popWindow?.dismiss()
                }
            }
        })
        popWindow!!.showAtLocation(allLl, Gravity.CENTER,
                0, 0)
    }

    /**
     * Both options open PictureSelector for a single image, with compression on and cropping off,
     * and return under request code 188 to onActivityResult. The popup is raised by the navigation
     * bar height.
     */
    private fun showPhotoDialog() {
        choosePhotoPopWindow = ChoosePhotoPopWindow(this, View.OnClickListener { v ->
            when (v.id) {
                R.id.btn_pickphoto -> {
                    //相册
                    choosePhotoPopWindow?.dismiss()
                    PictureSelector.create(this)
                            .openGallery(PictureMimeType.ofImage())
                            .selectionMode(PictureConfig.SINGLE)
                            .isCamera(true)
                            .isGif(true)
                            .imageEngine(GlideEngine.createGlideEngine())
                            .withAspectRatio(1, 1)
                            .freeStyleCropEnabled(false)
                            .isPreviewImage(true)
                            .isSingleDirectReturn(true)
                            .showCropFrame(false)
                            .rotateEnabled(true)
                            .isEnableCrop(false)
                            .isDragFrame(true)
                            .isCompress(true)
                            .minimumCompressSize(300)
                            .scaleEnabled(true)
                            .renameCompressFile("IMG_" + System.currentTimeMillis() + ".png")
                            .forResult(188)
                }
                R.id.btn_takephoto -> {
                    //拍照
                    choosePhotoPopWindow?.dismiss()
                    PictureSelector.create(this)
                            .openCamera(PictureMimeType.ofImage())
                            .selectionMode(PictureConfig.SINGLE)
                            .isCamera(true)
                            .isGif(true)
                            .setPictureCropStyle(PictureCropParameterStyle(
                                    ContextCompat.getColor(this, R.color.color_393a3e),
                                    ContextCompat.getColor(this, R.color.color_393a3e),
                                    ContextCompat.getColor(this, R.color.color_393a3e),
                                    ContextCompat.getColor(this, R.color.white),
                                    true))
                            .isPreviewImage(true)
                            .isSingleDirectReturn(true)
                            .imageEngine(GlideEngine.createGlideEngine())
                            .withAspectRatio(1, 1)
                            .freeStyleCropEnabled(false)
                            .showCropFrame(false)
                            .rotateEnabled(true)
                            .isEnableCrop(false)
                            .isDragFrame(true)
                            .isCompress(true)
                            .minimumCompressSize(300)
                            .scaleEnabled(true)
                            .renameCompressFile("IMG_" + System.currentTimeMillis() + ".png")
                            .forResult(188)
                }
            }
        })
        choosePhotoPopWindow!!.showAtLocation(allLl, Gravity.CENTER, 0,
                -ToolUtils.getNavigationBarHeightIfRoom(this))
    }

    /**
     * Only RESULT_OK is handled, and request codes 188 and 909 are treated the same way. The first
     * selected item's compressed path is uploaded, with specs set to "width*height", for example
     * "1080*1920".
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (resultCode) {
            RESULT_OK ->
                when (requestCode) {
                    // 图片选择结果回调
                    188 -> {
                        val selectList: List<LocalMedia> = PictureSelector.obtainMultipleResult(data)
                customeDialog?.show()
                if (selectList[0].width!=0&&selectList[0].height!=0) {
                    var imagePath = selectList[0].compressPath//压缩后路径
                    ossTokenGet(imagePath, "${selectList[0].width}*${selectList[0].height}")
                } else {
                    //宽高未知，加载图片后获取宽高
                    Glide.with(this)
                            .asBitmap()//加载形式为Bitmap，不然无法获取宽高
                            .load(selectList[0].compressPath)
                            .into(object : CustomTarget<Bitmap?>() {
                                override fun onLoadCleared(placeholder: Drawable?) {}
                                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap?>?) {
                                    //获取到宽高
                                    ossTokenGet(selectList[0].compressPath
                                        , "${resource?.width}*${resource?.height}")
                                }
                            })
                }
                    }
                    909 -> {
                        val selectList: List<LocalMedia> = PictureSelector.obtainMultipleResult(data)
                        customeDialog?.show()
                        if (selectList[0].width!=0&&selectList[0].height!=0) {
                            var imagePath = selectList[0].compressPath//压缩后路径
                            ossTokenGet(imagePath, "${selectList[0].width}*${selectList[0].height}")
                        } else {
                            //宽高未知，加载图片后获取宽高
                            Glide.with(this)
                                    .asBitmap()//加载形式为Bitmap，不然无法获取宽高
                                    .load(selectList[0].compressPath)
                                    .into(object : CustomTarget<Bitmap?>() {
                                        override fun onLoadCleared(placeholder: Drawable?) {}
                                        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap?>?) {
                                            //获取到宽高
                                            ossTokenGet(selectList[0].compressPath
                                                    , "${resource?.width}*${resource?.height}")
                                        }
                                    })
                        }
                    }
                }
        }
    }

    /**
     * Forwards the result to MPermissionUtils so the listener given in the addImageIv branch is
     * called.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        MPermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * Set by initTimer; each run sends one tick and posts itself again one second later, so the
     * ticks repeat until onDestroy removes them.
     */
    internal var runnable: Runnable? = null
    @SuppressLint("HandlerLeak")
    val handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == 1) {
                allTime -= 1000
                if (allTime > 0) {
                    if (askIntentType == 0 || askIntentType == 1) {
                        topTipsTv.text = "已安排老师回复，本次问答剩余时长" +
                                ToolUtils.stringForTimes(allTime)
                    } else {
                        topTipsTv.text = "本次问答剩余时长" +
                                ToolUtils.stringForTimes(allTime)
                    }
                } else {
                    getAskDetail()
                }
            }
        }
    }

    /**
     * Sends one tick at once, then starts the self-reposting runnable. With allTime at 60000,
     * 59000 is shown immediately and 58000 one second later.
     */
    fun initTimer(): Unit { // 初始化倒计时
        runnable = Runnable {
            handler.sendEmptyMessage(1)
            handler.postDelayed(runnable!!, 1000)
        }
        handler.sendEmptyMessage(1)
        handler.postDelayed(runnable!!, 1000)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAskRefreshNumEvent(event: AskRefreshNumEvent) {
        // Shows the count from the event followed by "次".
        numTv.text = "${event.num}次"
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAskCommentEvent(event: AskCommentEvent) {
        getAskDetail()
    }


    /**
     * A single worker thread, so upload setups run strictly one after another. After onDestroy
     * shuts it down, uploadPhoto must not be called.
     */
    private val mSingleThreadService: ExecutorService = Executors.newSingleThreadExecutor()
    /**
     * Removes pending ticks and the reposting runnable so the handler stops updating views, and
     * unregisters from EventBus to match initView. shutdown lets already queued uploads finish
     * while refusing new ones.
     */
    override fun onDestroy() {
        super.onDestroy()
        handler.removeMessages(1)
        runnable?.let { handler.removeCallbacks(it) }
        EventBus.getDefault().unregister(this)
        mSingleThreadService.shutdown()

    }
}
