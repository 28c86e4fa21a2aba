/*
 * Lets the user write a feedback message, pick one of six categories, optionally give a phone
 * number and attach up to nine images, then submits it all to the server. An image is picked
 * through PictureSelector and comes back in onActivityResult. ossTokenGet then fetches temporary
 * OSS credentials, and uploadPhoto puts the file to OSS on a single-thread executor and appends
 * the resulting URL to pictureList. pictureList drives the three-column grid adapter and keeps an
 * "addIv" placeholder tile at its end while there is room. On send, the form is validated, the
 * image URLs are joined with commas and the request is posted; on success an AddFeedBackEvent is
 * broadcast and the screen closes.
 */
package com.bellevex.JswApp.activitys

import com.alibaba.android.arouter.facade.annotation.Route
import android.Manifest
import android.content.Intent
import android.net.Uri
import android.text.Editable
import android.text.TextWatcher
import android.util.SparseArray
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import classcool_enterprise.zhixing.com.classcool_enterprise.utils.DeviceUtils

import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.common.OSSLog
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.github.ielse.imagewatcher.ImageWatcherHelper
import com.bellevex.JswApp.Glide.GlideEngine
import com.bellevex.JswApp.Glide.GlideImageLoader
import com.bellevex.JswApp.R
import com.bellevex.JswApp.adapter.baseAdapter.BaseRecyclerAdapter
import com.bellevex.JswApp.adapter.baseAdapter.SmartViewHolder
import com.bellevex.JswApp.entity.RespBaseInfo
import com.bellevex.JswApp.entity.RespOssTokenBean
import com.bellevex.JswApp.entity.requestbean.AppQuestionBean
import com.bellevex.JswApp.event.AddFeedBackEvent
import com.bellevex.JswApp.utils.CLog
import com.bellevex.JswApp.utils.MPermissionUtils
import com.bellevex.JswApp.utils.PhoneUtil
import com.bellevex.JswApp.utils.ToolUtils
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.RetrofitFactory
import com.bellevex.JswApp.utils.http.exception.ApiException
import com.bellevex.JswApp.views.GlideSimpleLoader
import com.bellevex.JswApp.views.decoration.DividerGridItemDecoration
import com.bellevex.JswApp.views.loadingview.CustomWaitDialog
import com.bellevex.JswApp.views.popwindow.ChoosePhotoPopWindow
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.style.PictureCropParameterStyle

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import jp.wasabeef.glide.transformations.RoundedCornersTransformation

import org.greenrobot.eventbus.EventBus

import java.util.ArrayList
import java.util.concurrent.Executors

/**
 * 意见反馈
 */
@Route(path = "/app/feedback/FeedBackWriteActivity")
class FeedBackWriteActivity : BaseActivity() {
    /**
     * Layout for this screen; every findViewById call in this class expects its view to exist in
     * it.
     */
    override fun getContentView(): Int {
        return R.layout.activity_feedback_write
    }

    /**
     * Loading dialog shown in onActivityResult when an upload starts, and dismissed when the token
     * request fails, the upload fails or the upload succeeds.
     */
    internal var customeDialog: CustomWaitDialog? = null
    /**
     * Kept in a field so the camera and gallery click handlers can dismiss the same popup they
     * were opened from.
     */
    private var choosePhotoPopWindow: ChoosePhotoPopWindow? = null
    /**
     * Feedback category sent with the request: 1 to 6 in the order suggestion, complaint,
     * consulting, cooperation, thanks, other. It starts at 1 and changes only when a category
     * button is clicked.
     */
    private var type = 1
    /**
     * Runs uploadPhoto's setup work one task at a time, off the main thread; it is shut down in
     * onDestroy.
     */
    private val mSingleThreadService = Executors.newSingleThreadExecutor()
    /**
     * Builds the image grid and its adapter; this must run before initData, which dereferences
     * pictureAdapter with !!.
     */
    override fun initView() {
        setTitle("")
        customeDialog = CustomWaitDialog(this)
        iwHelper = ImageWatcherHelper.with(this, GlideSimpleLoader())
        // Adapter over pictureList: the "addIv" entry is drawn as the add tile with its delete
        // icon hidden, and every other entry is treated as an image URL drawn with rounded
        // corners.
        pictureAdapter = object : BaseRecyclerAdapter<String>(pictureList, R.layout.item_feedback_picture_add, null) {
            override fun onBindViewHolder(holder: SmartViewHolder?, model: String, position: Int) {
                val LayoutParams = holder?.findViewById(R.id.showIv)?.layoutParams
                // Tile height comes from the screen width, in integer arithmetic: for a 1080 px
                // screen where 42 dp is 126 px, (1080 - 126) * 80 / 106 / 3 = 954 * 80 / 106 / 3 =
                // 720 / 3 = 240 px.
                LayoutParams?.height = (DeviceUtils.getScreenSize(this@FeedBackWriteActivity).x -
                        ToolUtils.dip2px(this@FeedBackWriteActivity, 42f)) * 80 / 106 / 3

                holder?.findViewById(R.id.showIv)?.layoutParams = LayoutParams
                if (model == "addIv") {
                    holder?.image(R.id.showIv, R.drawable.icon_add_feedback)
                    holder?.findViewById(R.id.deleteIv)!!.visibility = View.INVISIBLE
                } else {
                    GlideImageLoader().displayRoundedCornersTransformation(this@FeedBackWriteActivity, holder?.findViewById(R.id.showIv) as ImageView, model, 5f, RoundedCornersTransformation.CornerType.ALL)
                    holder?.findViewById(R.id.deleteIv)!!.visibility = View.VISIBLE
                }
                // Removes the entry at the bound position, then appends the "addIv" tile if it is
                // missing, because a full grid of 9 images carries no placeholder. For example,
                // deleting one of 9 images leaves 8 images plus the tile.
                holder?.findViewById(R.id.deleteIv)!!.setOnClickListener {
                    pictureList.removeAt(position)
                    if (pictureList.size < 9) {
                        var add = false
                        pictureList.forEach {
                            when (it) {
                                "addIv" -> add = true
                            }
                        }
                        if (!add) {
                            pictureList.add("addIv")
                        }
                    }
                    refresh(pictureList)
                    // After the step above the placeholder is always in the list, so size - 1 is
                    // the image count, e.g. 9 entries show "8/9".
                    findViewById<TextView>(R.id.pictureNumberTv).text = "${pictureList.size - 1}/9"
                }
                // Tapping the add tile hides the keyboard and requests camera and storage
                // permissions before opening the picker popup; tapping an image opens the viewer
                // instead.
                holder?.findViewById(R.id.showIv)!!.setOnClickListener {
                    if (model == "addIv") {
                        ToolUtils.HideKeyboard(holder?.findViewById(R.id.showIv))
                        MPermissionUtils.requestPermissionsResult(this@FeedBackWriteActivity,
                                13, arrayOf(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                                object : MPermissionUtils.OnPermissionListener {
                                    override fun onPermissionGranted() {
                                        // The picker popup opens only after the permissions are
                                        // granted; a denial shows a tips dialog naming the needed
                                        // permissions.
                                        showPhotoDialog()
                                    }

                                    override fun onPermissionDenied() {
                                        MPermissionUtils.showTipsDialog(this@FeedBackWriteActivity, "开启相机、获取手机信息、读写手机存储")
                                    }
                                }, findViewById(R.id.allLl), "示例应用需要申请摄像头拍摄、文件存储权限，以便您能上传图片")
                    } else {
                        // The viewer receives only the tapped view, keyed by its adapter position,
                        // together with the full list of image URIs.
                        val ivArray = SparseArray<ImageView>()
                        val currentView = holder?.findViewById(R.id.showIv) as ImageView

                        ivArray.put(position, currentView)

                        // The placeholder is filtered out, so the viewer list holds only real
                        // images, in grid order.
                        val imgUrlList = ArrayList<Uri>()
                        pictureList.forEach {
                            if (it != "addIv") {
                                imgUrlList.add(Uri.parse(it))
                            }
                        }
                        iwHelper!!.show(currentView, ivArray, imgUrlList)
                    }
                }
            }
        }
        // Three columns with white dividers of the same size horizontally and vertically,
        // including after the last row.
        findViewById<RecyclerView>(R.id.pictureRv).layoutManager = GridLayoutManager(this, 3)
        findViewById<RecyclerView>(R.id.pictureRv).addItemDecoration(
                DividerGridItemDecoration.Builder(this).setHorizontalSpan(R.dimen.common_feedback_vew_column_padding).setVerticalSpan(R.dimen.common_feedback_vew_column_padding).setColorResource(R.color.white).setShowLastLine(true).build())
        findViewById<RecyclerView>(R.id.pictureRv).adapter = pictureAdapter
    }

    /**
     * Every button and radio button sends its clicks to onClick in this class, so a new control
     * needs both a listener here and a branch there.
     */
    override fun initListener() {
        findViewById<TextView>(R.id.sendTv).setOnClickListener(this)
        findViewById<RadioButton>(R.id.suggestRb).setOnClickListener(this)
        findViewById<RadioButton>(R.id.complaintRb).setOnClickListener(this)
        findViewById<RadioButton>(R.id.consultingRb).setOnClickListener(this)
        findViewById<RadioButton>(R.id.cooperationRb).setOnClickListener(this)
        findViewById<RadioButton>(R.id.thankRb).setOnClickListener(this)
        findViewById<RadioButton>(R.id.otherRb).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_back).setOnClickListener(this)
        findViewById<EditText>(R.id.contentEt).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // The counter text "length/1000" is recomputed from the whole EditText on every edit,
            // not from the change arguments.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                findViewById<TextView>(R.id.editNumberTv).text = "${findViewById<EditText>(R.id.contentEt).text.length}/1000"
            }
        })
    }

    /**
     * Image viewer created in initView and used when a non-placeholder tile is tapped.
     */
    internal var iwHelper: ImageWatcherHelper? = null
    /**
     * Grid model: image URLs in upload order, then the "addIv" placeholder while fewer than 9
     * images are held. The counter text is derived from its size.
     */
    internal var pictureList = ArrayList<String>()
    internal var pictureAdapter: BaseRecyclerAdapter<String>? = null
    /**
     * Seeds the list with a lone placeholder, so the grid opens showing only the add tile. The
     * isEmpty check keeps a repeat call from adding a second placeholder.
     */
    override fun initData() {
        if (pictureList.isEmpty()) {
            pictureList.add("addIv")
            pictureAdapter!!.refresh(pictureList)
        }
    }

    /**
     * Single click handler for all the controls registered in initListener.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ll_back -> finish()
            R.id.sendTv -> {
                ToolUtils.HideKeyboard(findViewById(R.id.sendTv))
                // Checks run in this order: the content must not be blank, a complaint needs a
                // valid mobile number, and any other category accepts an empty number but rejects
                // a non-empty invalid one.
                if (findViewById<EditText>(R.id.contentEt).text.isNullOrBlank()) {
                    toast("请填写反馈描述")
                    return
                }
                if (findViewById<RadioButton>(R.id.complaintRb).isChecked) {
                    if (!PhoneUtil.isMobileNO(findViewById<EditText>(R.id.phoneEt).text.toString())) {
                        toast("请输入正确的电话号码")
                        return
                    }
                }
                // For a complaint this repeats a check that has already passed; for the other
                // categories it is the only phone check.
                if (findViewById<EditText>(R.id.phoneEt).text.isNotBlank() && !PhoneUtil.isMobileNO(findViewById<EditText>(R.id.phoneEt).text.toString())) {
                    toast("请输入正确的电话号码")
                    return
                }
                sendData()
            }
            // Each category branch stores its code in type and passes the same code to setChange,
            // so the radio state and the request value stay in step.
            R.id.suggestRb -> {
                type = 1
                setChange(1)
            }
            R.id.complaintRb -> {
                type = 2
                setChange(2)
            }
            R.id.consultingRb -> {
                type = 3
                setChange(3)
            }
            R.id.cooperationRb -> {
                type = 4
                setChange(4)
            }
            R.id.thankRb -> {
                type = 5
                setChange(5)
            }
            R.id.otherRb -> {
                type = 6
                setChange(6)
            }
        }
    }

    /**
     * Clears all six radio buttons and then checks only the one for i. Every call first resets the
     * phone hint to optional, and only i = 2 (complaint) switches it to required, matching the
     * validation in onClick.
     */
    private fun setChange(i: Int) {
        findViewById<TextView>(R.id.phoneHintTv).text = "联系电话（选填）"
        findViewById<RadioButton>(R.id.suggestRb).isChecked = false
        findViewById<RadioButton>(R.id.complaintRb).isChecked = false
        findViewById<RadioButton>(R.id.consultingRb).isChecked = false
        findViewById<RadioButton>(R.id.cooperationRb).isChecked = false
        findViewById<RadioButton>(R.id.thankRb).isChecked = false
        findViewById<RadioButton>(R.id.otherRb).isChecked = false
        when (i) {
            1 -> findViewById<RadioButton>(R.id.suggestRb).isChecked = true
            2 -> {
                findViewById<TextView>(R.id.phoneHintTv).text = "联系电话（必填）"
                findViewById<RadioButton>(R.id.complaintRb).isChecked = true
            }
            3 -> findViewById<RadioButton>(R.id.consultingRb).isChecked = true
            4 -> findViewById<RadioButton>(R.id.cooperationRb).isChecked = true
            5 -> findViewById<RadioButton>(R.id.thankRb).isChecked = true
            6 -> findViewById<RadioButton>(R.id.otherRb).isChecked = true
        }
    }

    /**
     * 发送数据
     */
    private fun sendData() {
        // The send button stays disabled until onSuccess or onFail re-enables it, so a second tap
        // cannot submit twice while the request is in flight.
        findViewById<TextView>(R.id.sendTv).isEnabled = false

        // Joins the image URLs with commas and leaves out the trailing placeholder: ["a", "b",
        // "addIv"] gives "a,b". A full list of nine URLs with no placeholder joins the first eight
        // and then appends ",p9". A list holding only the placeholder skips the loop and leaves
        // the string empty.
        val picture = StringBuffer()
        if (pictureList.size > 1) {
            for (i in 0 until pictureList.size) {
                if (i < pictureList.size - 1) {
                    picture.append(pictureList[i])
                    if (i < pictureList.size - 2) {
                        picture.append(",")
                    }
                } else {
                    if (pictureList[i] != "addIv") {
                        picture.append(",").append(pictureList[i])
                    }
                }
            }
        }
        // Blank content, phone and picture values are sent as null through takeIf. The call runs
        // on the io scheduler and its result is handled on the main thread.
        RetrofitFactory.getFactory().createService().addZcyxQuestion(AppQuestionBean(type = type, content = findViewById<EditText>(R.id.contentEt).text.toString().takeIf { it.isNotBlank() }, phone = findViewById<EditText>(R.id.phoneEt).text.toString().takeIf { it.isNotBlank() }, picture = picture.toString().takeIf { it.isNotBlank() }))
                .compose(bindToLifecycle()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespBaseInfo>(this@FeedBackWriteActivity) {
                    override fun onSuccess(data: RespBaseInfo?) {
                        // Only code 0 counts as success: it posts AddFeedBackEvent on the default
                        // EventBus for any subscribers and closes the screen. Any other code shows
                        // the server message when one is present.
                        if (data != null && data.code == 0) {
                            toast("发送成功")
                            EventBus.getDefault().post(AddFeedBackEvent())
                            finish()
                        } else {
                            if (!data?.message.isNullOrBlank()) {
                                toast(data!!.message!!)
                            }
                        }
                        findViewById<TextView>(R.id.sendTv).isEnabled = true
                    }

                    // On failure only the button is restored, so the user can send again with the
                    // form unchanged.
                    override fun onFail(e: ApiException?) {
                        findViewById<TextView>(R.id.sendTv).isEnabled = true
                    }
                })
    }

    /**
     * 选择照片
     */
    internal fun showPhotoDialog() {
        // Both popup buttons open PictureSelector for a single image, with compression on,
        // cropping off and a timestamped output name. Both return under
        // PictureConfig.CHOOSE_REQUEST, so onActivityResult handles either one in that branch.
        choosePhotoPopWindow = ChoosePhotoPopWindow(this, View.OnClickListener { v ->
            when (v.id) {
                R.id.btn_takephoto -> {
                    choosePhotoPopWindow?.dismiss()
                    // Camera capture also sets a crop style built from three dark colours and
                    // white, though cropping itself is turned off by isEnableCrop(false).
                    PictureSelector.create(this)
                            .openCamera(PictureMimeType.ofImage())
                            .selectionMode(PictureConfig.SINGLE)
                            .isCamera(true)
                            .isGif(true)
                            .setPictureCropStyle(
                                    PictureCropParameterStyle(
                                            ContextCompat.getColor(
                                                    this,
                                                    R.color.color_393a3e
                                            ),
                                            ContextCompat.getColor(
                                                    this,
                                                    R.color.color_393a3e
                                            ),
                                            ContextCompat.getColor(
                                                    this,
                                                    R.color.color_393a3e
                                            ),
                                            ContextCompat.getColor(
                                                    this,
                                                    R.color.white
                                            ),
                                            true
                                    )
                            )
                            .isPreviewImage(true)
                            .isSingleDirectReturn(true)
                            .imageEngine(GlideEngine.createGlideEngine())
                            .withAspectRatio(
                                    1,
                                    1
                            ).freeStyleCropEnabled(false)
                            .showCropFrame(false)
                            .rotateEnabled(true)
                            .isEnableCrop(false)
                            .isDragFrame(true)
                            .isCompress(true)
                            .minimumCompressSize(800)
                            .scaleEnabled(true)
                            .renameCompressFile(
                                    "IMG_" + System.currentTimeMillis() + ".png"
                            )
                            .forResult(PictureConfig.CHOOSE_REQUEST)
                }
                // Gallery picker with the same single-selection, compression and naming options,
                // but without a crop style.
                R.id.btn_pickphoto -> {
                    choosePhotoPopWindow?.dismiss()
                    PictureSelector.create(this)
                            .openGallery(PictureMimeType.ofImage())
                            .selectionMode(PictureConfig.SINGLE)
                            .isCamera(true)
                            .isGif(true)
                            .imageEngine(GlideEngine.createGlideEngine())
                            .withAspectRatio(
                                    1,
                                    1
                            )
                            .freeStyleCropEnabled(false)
                            .isPreviewImage(true).isSingleDirectReturn(true).showCropFrame(false).rotateEnabled(true).isEnableCrop(false)
                            .isDragFrame(true)
                            .isCompress(true)
                            .minimumCompressSize(800)
                            .scaleEnabled(true)
                            .renameCompressFile(
                                    "IMG_" + System.currentTimeMillis() + ".png"
                            )
                            .forResult(PictureConfig.CHOOSE_REQUEST)
                }
            }
        })
        // Centres the popup over the root layout, shifted up by the navigation bar height that
        // ToolUtils reports.
        choosePhotoPopWindow?.showAtLocation(
                findViewById<View>(R.id.allLl),
                Gravity.CENTER,
                0,
                -ToolUtils.getNavigationBarHeightIfRoom(this)
        )
    }

    /**
     * 获取阿里上传token
     */
    private fun ossTokenGet(filePath: String) {
        // Fetches OSS credentials and the bucket name for the chosen file, then hands them to
        // uploadPhoto. A non-zero code or a failed request shows a toast and dismisses the loading
        // dialog opened in onActivityResult.
        RetrofitFactory.getFactory().createService().ossTokenGet("0").compose(bindToLifecycle()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespOssTokenBean>(this@FeedBackWriteActivity) {
                    override fun onSuccess(datas: RespOssTokenBean?) {
                        if (datas != null && datas.code == 0) {
                            val accessKeyId = datas.data.accessKeyId
                            val accessKeySecret = datas.data.accessKeySecret
                            val securityToken = datas.data.securityToken
                            val bucketName = datas.data.bucketName
                            uploadPhoto(filePath, accessKeyId, accessKeySecret, securityToken, bucketName)
                        } else {
                            toast("获取上传信息失败")
                            customeDialog?.dismiss()
                        }
                    }

                    override fun onFail(e: ApiException?) {
                        toast("获取上传信息失败")
                        customeDialog?.dismiss()
                    }
                })
    }

    /**
     * 照片上传
     */
    fun uploadPhoto(filePath: String, accessKeyId: String, accessKeySecret: String, securityToken: String, bucketName: String) {
        // All of the work here, including building the OSS client, runs on the single-thread
        // executor, so uploads started in quick succession are set up one after another. A new
        // client is built for each upload with the credentials just fetched.
        mSingleThreadService.execute {
            val conf = ClientConfiguration()
            // 60-second connect and socket timeouts, at most 5 concurrent requests, and 2 retries
            // for a failed request.
            conf.connectionTimeout = 60 * 1000
            conf.socketTimeout = 60 * 1000
            conf.maxConcurrentRequest = 5
            conf.maxErrorRetry = 2

            OSSLog.enableLog()

            val credentialProvider = OSSStsTokenCredentialProvider(accessKeyId, accessKeySecret, securityToken)
            val client = OSSClient(applicationContext, RetrofitFactory.ossEndpoint(), credentialProvider, conf)

            // The object name is the file name after the last slash: "/a/b/IMG_1.png" becomes
            // "IMG_1.png" and is stored under "android/feedback/IMG_1.png". A path with no slash
            // is used whole, because lastIndexOf returns -1.
            val objectKey = filePath.substring(filePath.lastIndexOf("/") + 1)

            val put = PutObjectRequest(bucketName, "android/feedback/$objectKey", filePath)

            // The callbacks wrap their UI work in runOnUiThread, because pictureList, the adapter,
            // the counter and the dialog are otherwise touched only from the main thread.
            client.asyncPutObject(put, object : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
                override fun onSuccess(request: PutObjectRequest?, result: PutObjectResult?) {
                    runOnUiThread {
                        customeDialog?.dismiss()
                        //文件路径
                        val url = client.presignPublicObjectURL(bucketName, "android/feedback/${filePath.substring(filePath.lastIndexOf("/") + 1)}")
                        runOnUiThread {
                            // Replaces the trailing placeholder with the new URL and re-adds the
                            // placeholder while there are fewer than 9 entries. For example,
                            // ["addIv"] becomes [url, "addIv"] and shows "1/9", while eight images
                            // plus the placeholder become nine images showing "9/9" with no add
                            // tile. A list already above 10 entries drops the result.
                            if (pictureList.size > 10) {
                                return@runOnUiThread
                            }
                            CLog.e("AA", url)
                            pictureList.removeAt(pictureList.size - 1)
                            pictureList.add(url)
                            CLog.e("AA", pictureList.toString())
                            if (pictureList.size < 9) {
                                pictureList.add("addIv")
                                findViewById<TextView>(R.id.pictureNumberTv).text = "${pictureList.size - 1}/9"
                            } else {
                                findViewById<TextView>(R.id.pictureNumberTv).text = "${pictureList.size}/9"
                            }
                            CLog.e("AA", "最终==" + pictureList.toString())
                            pictureAdapter!!.refresh(pictureList)
                        }
                        customeDialog?.dismiss()
                    }
                }

                //客户端异常、服务端异常。
                override fun onFailure(request: PutObjectRequest?, clientException: ClientException?, serviceException: ServiceException?) {
                    // Logs the client exception, shows the failure toast on the main thread and
                    // logs the server error fields if the service reported any; pictureList is
                    // left unchanged.
                    if (clientException != null) {
                        clientException.printStackTrace()
                    }
                    runOnUiThread {
                        customeDialog?.dismiss()
                        toast("上传图片失败")
                    }
                    if (serviceException != null) {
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
     * Picker results arrive here, and only RESULT_OK is handled. Each branch shows the loading
     * dialog and uploads compressPath of the first selected item, matching the isCompress(true)
     * setting in showPhotoDialog.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                PictureConfig.REQUEST_CAMERA -> {
                    // 图片选择结果回调
                    val localMedia = PictureSelector.obtainMultipleResult(data)
                    // 例如 LocalMedia 里面返回三种path
                    // 1.media.getPath(); 为原图path
                    // 2.media.getCutPath();为裁剪后path，需判断media.isCut();是否为true
                    // 3.media.getCompressPath();为压缩后path，需判断media.isCompressed();是否为true
                    // 如果裁剪并压缩了，已取压缩路径为准，因为是先裁剪后压缩的
                    customeDialog?.show()
                    ossTokenGet(localMedia[0].compressPath)
                }
                PictureConfig.CHOOSE_REQUEST -> {
                    // 图片选择结果回调
                    val localMedia = PictureSelector.obtainMultipleResult(data)
                    // 例如 LocalMedia 里面返回三种path
                    // 1.media.getPath(); 为原图path
                    // 2.media.getCutPath();为裁剪后path，需判断media.isCut();是否为true
                    // 3.media.getCompressPath();为压缩后path，需判断media.isCompressed();是否为true
                    // 如果裁剪并压缩了，已取压缩路径为准，因为是先裁剪后压缩的
                    customeDialog?.show()
                    ossTokenGet(localMedia[0].compressPath)
                }
            }
        }
    }

    /**
     * Passes the system's permission result to MPermissionUtils, which was given the grant and
     * deny listener in the add-tile click handler.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        MPermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * Stops the upload executor from accepting new tasks; tasks already submitted are still
     * allowed to finish.
     */
    override fun onDestroy() {
        super.onDestroy()
        mSingleThreadService.shutdown()
    }
}
