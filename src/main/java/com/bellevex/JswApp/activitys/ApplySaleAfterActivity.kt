/*
 * Lets a user file an after-sale request for the order whose id is injected into orderId. The user
 * picks one of two reasons, types a description with a live counter out of 200, gives a mobile
 * number and attaches photos. A picked photo goes from onActivityResult to ossTokenGet, which
 * fetches STS credentials, and then to uploadPhoto. uploadPhoto puts the compressed file to an OSS
 * bucket on a background executor and appends its presigned URL to pictureList on the UI thread.
 * The grid adapter, the upload callback and the submit step all share pictureList, which keeps the
 * string "addIv" at its end as the add tile's placeholder. Submitting runs field checks, asks for
 * confirmation, posts the request and broadcasts ApplySaleAfterEvent on success.
 */
package com.bellevex.JswApp.activitys

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.common.OSSLog
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.github.ielse.imagewatcher.ImageWatcherHelper
import com.bellevex.JswApp.App
import com.bellevex.JswApp.Glide.GlideEngine
import com.bellevex.JswApp.Glide.GlideImageLoader
import com.bellevex.JswApp.R
import com.bellevex.JswApp.adapter.baseAdapter.BaseRecyclerAdapter
import com.bellevex.JswApp.adapter.baseAdapter.SmartViewHolder
import com.bellevex.JswApp.entity.RespBaseInfo
import com.bellevex.JswApp.entity.RespOssTokenBean
import com.bellevex.JswApp.event.ApplySaleAfterEvent
import com.bellevex.JswApp.utils.ButtonUtils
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
import com.bellevex.JswApp.views.popwindow.ChooseNormalWindow
import com.bellevex.JswApp.views.popwindow.ChoosePhotoPopWindow
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.style.PictureCropParameterStyle
import com.trello.rxlifecycle2.android.ActivityEvent

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import jp.wasabeef.glide.transformations.RoundedCornersTransformation

import kotlinx.android.synthetic.main.activity_apply_sale_after.*

import org.greenrobot.eventbus.EventBus

import java.util.ArrayList
import java.util.concurrent.Executors

/**
 * 申请售后
 * */
class ApplySaleAfterActivity : BaseActivity() {
    /**
     * Chosen reason: 0 means none yet, 1 comes from tapping rlOne and 2 from tapping rlTwo. Submit
     * refuses 0, and applyAfterSale sends "1" for status 2 and "2" for anything else.
     */
    private var status = 0
    /**
     * Kept as a field so the confirm popup's click handler can dismiss the window it belongs to;
     * it is replaced on each submit attempt.
     */
    private var popWindow: ChooseNormalWindow? = null

    @JvmField
    @Autowired
    var orderId = ""
    /**
     * Photo URLs in display order plus at most one "addIv" placeholder, which the code keeps as
     * the last entry; the adapter draws it as the add tile and applyAfterSale leaves it out of the
     * request.
     */
    var pictureList = ArrayList<String>()
    /**
     * Built in initView; initData and the upload callback call refresh on it, so both need
     * initView to have run first.
     */
    lateinit var pictureAdapter: BaseRecyclerAdapter<String>
    private var choosePhotoPopWindow: ChoosePhotoPopWindow? = null
    /**
     * Full-screen image viewer used by photo taps in the grid and by openImage.
     */
    lateinit var iwHelper: ImageWatcherHelper
    /**
     * Single worker, so OSS client setup and upload submission run off the main thread one at a
     * time; it is shut down in onDestroy.
     */
    private val mSingleThreadService = Executors.newSingleThreadExecutor()
    /**
     * Shown in onActivityResult once a photo is picked, and dismissed on the token failure paths,
     * the upload failure path and the upload success path.
     */
    var customeDialog: CustomWaitDialog? = null

    /**
     * Injects route arguments, creates the wait dialog and viewer, and binds the three-column
     * photo grid; the rest of the class uses these objects, so this must run before initData and
     * before any tile is tapped.
     */
    override fun initView() {
        ARouter.getInstance().inject(this)
        customeDialog = CustomWaitDialog(this)
        iwHelper = ImageWatcherHelper.with(this, GlideSimpleLoader())
        pictureAdapter = object : BaseRecyclerAdapter<String>(pictureList,
            R.layout.item_sale_after_picture_add, null) {
            // Binds one tile: the placeholder gets the add icon with its delete button hidden, and
            // a URL gets a rounded-corner image with delete visible.
            override fun onBindViewHolder(holder: SmartViewHolder?, model: String, position: Int) {
                // Copies the layout params' width value into the height so each grid cell comes
                // out square.
                val layoutParams = holder?.findViewById<View>(R.id.pictureIv)?.layoutParams
                if (layoutParams != null) {
                    layoutParams.height = layoutParams.width
                }
                holder?.findViewById<View>(R.id.pictureIv)?.layoutParams = layoutParams
                holder?.image(R.id.deleteIv, R.drawable.icon_sale_back_delete)
                if (model == "addIv") {
                    holder?.image(R.id.pictureIv, R.drawable.icon_add_after)
                    holder?.findViewById<View>(R.id.deleteIv)!!.visibility = View.INVISIBLE
                } else {
                    GlideImageLoader().displayRoundedCornersTransformation(this@ApplySaleAfterActivity,
                        holder?.findViewById<View>(R.id.pictureIv) as ImageView,
                        model,
                        5f,
                        RoundedCornersTransformation.CornerType.ALL)
                    holder?.findViewById<View>(R.id.deleteIv)!!.visibility = View.VISIBLE
                }
                // Delete removes the entry at the bound position, then appends the placeholder if
                // it is absent and fewer than 9 entries remain. For example, deleting u3 from
                // [u1..u6] leaves five photos and appends "addIv", so the add tile comes back.
                holder?.findViewById<View>(R.id.deleteIv)!!.setOnClickListener {
                    pictureList.removeAt(position)
                    if (pictureList.size < 9) {
                        var contain = false
                        for (s in pictureList) {
                            if (s == "addIv") {
                                contain = true
                            }
                        }
                        if (!contain) {
                            pictureList.add("addIv")
                        }
                    }
                    refresh(pictureList)
                }
                // Tapping the add tile hides the keyboard and asks for camera and storage
                // permissions under request code 13, opening the photo source chooser only when
                // they are granted; tapping a photo opens the viewer instead.
                holder?.findViewById<View>(R.id.pictureIv)!!.setOnClickListener {
                    if (model == "addIv") {
                        ToolUtils.HideKeyboard(holder?.findViewById(R.id.pictureIv))
                        MPermissionUtils.requestPermissionsResult(this@ApplySaleAfterActivity,
                            13,
                            arrayOf(
                                Manifest.permission.CAMERA,
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                            ),
                            object : MPermissionUtils.OnPermissionListener {
                                override fun onPermissionGranted() {
                                    showPhotoDialog()
                                }

                                override fun onPermissionDenied() {
                                    MPermissionUtils.showTipsDialog(this@ApplySaleAfterActivity,
                                        "开启相机、获取手机信息、读写手机存储")
                                }
                            },
                            findViewById<LinearLayout>(R.id.ll_parent),
                            "示例App需要申请摄像头拍摄、文件存储权限，以便您能上传图片")
                    } else {
                        // The viewer gets the tapped view keyed by its adapter position and the
                        // URIs of all non-placeholder entries; because the placeholder sits last,
                        // each photo's position matches its index in this list.
                        val array = android.util.SparseArray<ImageView>()
                        val pictureIv = holder?.findViewById<View>(R.id.pictureIv) as ImageView
                        array.put(position, pictureIv)
                        val list = ArrayList<Uri>()
                        for (s in pictureList) {
                            if (s != "addIv") {
                                list.add(Uri.parse(s))
                            }
                        }
                        iwHelper.show(pictureIv, array, list)
                    }
                }
            }

        }
        // Three columns with white gaps of the same dimension horizontally and vertically, also
        // drawn after the last row.
        pictureRv.layoutManager = GridLayoutManager(this, 3)
        var divider = DividerGridItemDecoration.Builder(this)
            .setHorizontalSpan(R.dimen.common_feedback_vew_column_padding)
            .setVerticalSpan(R.dimen.common_feedback_vew_column_padding)
            .setColorResource(R.color.white)
            .setShowLastLine(true)
            .build()
        pictureRv.addItemDecoration(divider)
        pictureRv.adapter = pictureAdapter
    }

    /**
     * Routes the five clickable views to onClick and keeps the character counter in step with the
     * description field.
     */
    override fun initListener() {
        backIv.setOnClickListener(this)
        tvCancel.setOnClickListener(this)
        tvSubmit.setOnClickListener(this)
        rlOne.setOnClickListener(this)
        rlTwo.setOnClickListener(this)
        inputEt.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Redraws the counter as the current length in red over 200, for example 12
                // characters show "12/200"; the 200 here is only text in the label.
                inputNumTv.text =
                    ToolUtils.fromHtml("<font color='#E02020'>${inputEt.text.toString().length}</font>/200")
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
            }

        })
    }

    override fun getContentView(): Int {
        return R.layout.activity_apply_sale_after
    }

    /**
     * Seeds the grid with just the add tile when there are no photos yet; it needs pictureAdapter
     * from initView.
     */
    override fun initData() {
        if (pictureList.isEmpty()) {
            pictureList.add("addIv")
            pictureAdapter.refresh(pictureList)
        }
    }

    override fun onClick(v: View?) {
        // Hides the keyboard on every click before dispatching by view id.
        ToolUtils.HideKeyboard(v)
        when (v?.id) {
            R.id.tvCancel, R.id.backIv -> {
                finish()
            }
            R.id.rlOne -> {
                status = 1
                changeSelect()
            }
            R.id.rlTwo -> {
                status = 2
                changeSelect()
            }
            R.id.tvSubmit -> {
                // A fast second tap is ignored. The checks then run in order: reason chosen,
                // description not blank, phone not blank, phone accepted by PhoneUtil.isMobileNO.
                // The first failure stops with a toast, and only when all pass does the confirm
                // popup appear.
                if (ButtonUtils.isFastDoubleClick()) {
                    return
                }
                if (status == 0) {
                    toast("请选择售后原因")
                    return
                }
                when {
                    inputEt.text.toString().isBlank() -> {
                        toast("请补充描述")
                        return
                    }
                    phoneEt.text.toString().isBlank() -> {
                        toast("请输入联系方式")
                        return
                    }
                    !PhoneUtil.isMobileNO(phoneEt.text.toString()) -> {
                        toast("请输入正确的联系方式")
                        return
                    }
                    else -> {
                        showSureOrCancelPop()
                    }
                }
            }
        }
    }

    /**
     * Restyles both reason cards from status: the chosen card gets the tinted background, orange
     * texts and checked icon, and the other gets the white background, grey texts and unchecked
     * icon. Any status other than 1 or 2 resets both cards.
     */
    private fun changeSelect() {
        if (status == 1) {
            rlOne.setBackgroundResource(R.drawable.shape_ellipse_solid_fae8e0_6dp)
            tvTitleOne.setTextColor(ContextCompat.getColor(this, R.color.color_ff4e00))
            tvHintOne.setTextColor(ContextCompat.getColor(this, R.color.color_ff4e00))
            ivOne.setImageResource(R.drawable.icon_sale_after_check)
            rlTwo.setBackgroundResource(R.drawable.shape_ellipse_solid_white_6dp)
            tvTitleTwo.setTextColor(ContextCompat.getColor(this, R.color.color_333333))
            tvHintTwo.setTextColor(ContextCompat.getColor(this, R.color.color_9c9c9c))
            ivTwo.setImageResource(R.drawable.icon_sale_after_uncheck)
        } else if (status == 2) {
            rlTwo.setBackgroundResource(R.drawable.shape_ellipse_solid_fae8e0_6dp)
            tvTitleTwo.setTextColor(ContextCompat.getColor(this, R.color.color_ff4e00))
            tvHintTwo.setTextColor(ContextCompat.getColor(this, R.color.color_ff4e00))
            ivTwo.setImageResource(R.drawable.icon_sale_after_check)
            rlOne.setBackgroundResource(R.drawable.shape_ellipse_solid_white_6dp)
            tvTitleOne.setTextColor(ContextCompat.getColor(this, R.color.color_333333))
            tvHintOne.setTextColor(ContextCompat.getColor(this, R.color.color_9c9c9c))
            ivOne.setImageResource(R.drawable.icon_sale_after_uncheck)
        } else {
            rlTwo.setBackgroundResource(R.drawable.shape_ellipse_solid_white_6dp)
            tvTitleTwo.setTextColor(ContextCompat.getColor(this, R.color.color_333333))
            tvHintTwo.setTextColor(ContextCompat.getColor(this, R.color.color_9c9c9c))
            ivTwo.setImageResource(R.drawable.icon_sale_after_uncheck)
            rlOne.setBackgroundResource(R.drawable.shape_ellipse_solid_white_6dp)
            tvTitleOne.setTextColor(ContextCompat.getColor(this, R.color.color_333333))
            tvHintOne.setTextColor(ContextCompat.getColor(this, R.color.color_9c9c9c))
            ivOne.setImageResource(R.drawable.icon_sale_after_uncheck)
        }
    }

    /**
     * 申请售后
     * */
    private fun applyAfterSale() {
        // Joins photo URLs with commas. Index 0 is taken as is and later entries skip the
        // placeholder, so [u1, u2, "addIv"] gives "u1,u2"; a list of size 1 gives an empty string.
        val pictureSb = StringBuffer()
        if (pictureList.size > 1) {
            for (i in 0 until pictureList.size) {
                if (i == 0) {
                    pictureSb.append(pictureList[i])
                } else {
                    if (pictureList[i] != "addIv") {
                        pictureSb.append(",").append(pictureList[i])
                    }
                }
            }
        }
        // Sends the description, mapped reason, order id, joined pictures and phone. The call is
        // disposed when the activity is destroyed, runs on the io scheduler and delivers on the
        // main thread.
        RetrofitFactory.getFactory().createService()
            .applyAfterSale(inputEt.text.toString(),
                if (status == 2) "1" else "2",
                orderId,
                pictureSb.toString(),
                phoneEt.text.toString())
            .compose(bindUntilEvent(ActivityEvent.DESTROY))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespBaseInfo>(this) {
                override fun onSuccess(t: RespBaseInfo?) {
                    // Code 0 means accepted: the user gets a toast, ApplySaleAfterEvent goes out
                    // on EventBus to any subscribers, and the screen closes. Other codes show the
                    // server message when it is not blank.
                    if (t != null) {
                        if (t.code == 0) {
                            toast("提交成功")
                            EventBus.getDefault().post(ApplySaleAfterEvent())
                            finish()
                        } else {
                            if (!t.message.isNullOrBlank()) {
                                toast(t.message)
                            }
                        }
                    }
                }

                // Nothing extra is done on failure in this callback.
                override fun onFail(e: ApiException?) {}
            })
    }

    /**
     * 是否确认提交
     * */
    private fun showSureOrCancelPop() {
        // Builds a fresh confirm popup on each submit, with the warning text and two labelled,
        // coloured buttons.
        popWindow = ChooseNormalWindow(this,
            "确认提交后，工作人员将在7至15个工作日内与您联系，请谨慎操作。",
            "确定提交",
            ContextCompat.getColor(this, R.color.color_666666),
            "取消",
            ContextCompat.getColor(this, R.color.color_FF4E00),
            false, View.OnClickListener {
                // Dispatches on the clicked view's id, compared with literal values: the first
                // branch calls applyAfterSale and then dismisses, and the second only dismisses.
                when (it!!.id) {
                    2131297188 -> {
                        applyAfterSale()
                        popWindow?.dismiss()
                    }
                    2131297664 -> {
                        popWindow?.dismiss()
                    }
                }
            })
        // Shown centred over the root layout ll_parent.
        popWindow?.showAtLocation(findViewById<LinearLayout>(R.id.ll_parent), Gravity.CENTER, 0, 0)
    }

    /**
     * 照相/相册显示
     */
    fun showPhotoDialog() {
        // Both choices dismiss the chooser and start PictureSelector for one uncropped image,
        // compressed and renamed with the current time in milliseconds. The camera and gallery
        // setups differ in source and in the camera's crop style, and the picked file comes back
        // through onActivityResult.
        choosePhotoPopWindow = ChoosePhotoPopWindow(this, View.OnClickListener {
            when (it.id) {
                R.id.btn_takephoto -> {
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
                        .minimumCompressSize(800)
                        .scaleEnabled(true)
                        .renameCompressFile("IMG_${System.currentTimeMillis()}.png")
                        .forResult(188)
                }
                R.id.btn_pickphoto -> {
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
                        .minimumCompressSize(800)
                        .scaleEnabled(true)
                        .renameCompressFile("IMG_${System.currentTimeMillis()}.png")
                        .forResult(188)
                }
            }
        })
        // Offset upward by the navigation bar height that ToolUtils reports.
        choosePhotoPopWindow?.showAtLocation(findViewById<LinearLayout>(R.id.ll_parent),
            Gravity.CENTER,
            0,
            -ToolUtils.getNavigationBarHeightIfRoom(this))

    }

    /**
     * 获取STS鉴权令牌
     **/
    private fun ossTokenGet(pathImage: String) {
        // Fetches temporary OSS credentials for one picked file. On code 0 it hands the key id,
        // key secret, STS token and bucket, together with the file path, to uploadPhoto; otherwise
        // it shows a toast and dismisses the wait dialog.
        RetrofitFactory.getFactory().createService().ossTokenGet("0").compose(bindToLifecycle())
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespOssTokenBean>(this) {
                override fun onSuccess(t: RespOssTokenBean?) {
                    if (t != null) {
                        if (t.code == 0) {
                            val accessKeyId = t.data.accessKeyId
                            // Passed on as uploadPhoto's accessKeySecret argument.
                            val endpoint = t.data.accessKeySecret
                            val securityToken = t.data.securityToken
                            val filePath = pathImage
                            val bucketName = t.data.bucketName
                            uploadPhoto(filePath,
                                accessKeyId,
                                endpoint,
                                securityToken,
                                bucketName)
                        } else {
                            toast("获取上传信息失败")
                            customeDialog?.dismiss()
                        }
                    }
                }

                override fun onFail(e: ApiException?) {
                    toast("获取上传信息失败")
                    customeDialog?.dismiss()
                }
            })
    }

    /**
     * 使用阿里云OSS上传文件
     */
    fun uploadPhoto(
        filePath: String,
        accessKeyId: String,
        accessKeySecret: String,
        securityToken: String,
        bucketName: String,
    ) {
        val activity = this
        // Client setup runs on the single-thread executor, and the completion callbacks move UI
        // work back with runOnUiThread.
        activity.mSingleThreadService.execute {
            val conf = ClientConfiguration()
            // 60-second connect and socket timeouts, up to 5 concurrent requests and 2 retries on
            // error, with SDK logging switched on.
            conf.connectionTimeout = 60 * 1000
            conf.socketTimeout = 60 * 1000
            conf.maxConcurrentRequest = 5
            conf.maxErrorRetry = 2
            OSSLog.enableLog()
            val credentialProvider = OSSStsTokenCredentialProvider(accessKeyId, accessKeySecret, securityToken)
            val endpoint = RetrofitFactory.ossEndpoint()
            val ossClient = OSSClient(activity.applicationContext, endpoint, credentialProvider, conf)
            // The object key is the file's last path segment under android/feedback/, so
            // /sdcard/x/IMG_1.png becomes android/feedback/IMG_1.png; the success callback
            // rebuilds the same key to presign the URL.
            val get = filePath.substring(filePath.lastIndexOf("/") + 1)
            val fileUrl = "android/feedback/$get"
            val put = PutObjectRequest(bucketName, fileUrl, filePath)
            ossClient.asyncPutObject(put, object : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
                override fun onSuccess(request: PutObjectRequest?, result: PutObjectResult?) {
                    activity.runOnUiThread {
                        activity.customeDialog?.dismiss()
                        val suffixName = filePath.substring(filePath.lastIndexOf("/") + 1)
                        // Builds the object's public URL from the bucket and key, which is what
                        // the grid and the submit request use.
                        val imgUrl = ossClient.presignPublicObjectURL(bucketName, "android/feedback/$suffixName")
                        activity.runOnUiThread {
                            // The new URL replaces the trailing placeholder, so [u1, "addIv"]
                            // becomes [u1, u2, "addIv"]. Once the list holds 6 entries after
                            // adding, no placeholder is re-added, and a list longer than 7 drops
                            // the result. removeAt relies on the last entry being the placeholder,
                            // since the picker is opened from that tile.
                            if (activity.pictureList.size > 7) {
                                return@runOnUiThread
                            }
                            //添加上传的图片
                            activity.pictureList.removeAt(pictureList.size - 1)
                            activity.pictureList.add(imgUrl)
                            if (activity.pictureList.size < 6) {
                                activity.pictureList.add("addIv")
                            }
                            CLog.e("AA", "最终==" + activity.pictureList.toString())
                            activity.pictureAdapter.refresh(activity.pictureList)
                        }
                        activity.customeDialog?.dismiss()
                    }
                }

                override fun onFailure(
                    request: PutObjectRequest?,
                    clientException: ClientException?,
                    serviceException: ServiceException?,
                ) {
                    // Prints the client exception, then dismisses the dialog and shows a toast on
                    // the UI thread. It also logs the service error code, request id, host id and
                    // raw message when the server answered.
                    clientException?.printStackTrace()
                    activity.runOnUiThread {
                        activity.customeDialog?.dismiss()
                        activity.toast("上传图片失败")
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

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK is handled. Both request codes take the first selected item's
        // compressPath (the picker is set to compress), show the wait dialog and start the
        // token-then-upload chain.
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                PictureConfig.CHOOSE_REQUEST -> {
                    // 图片选择结果回调
                    val mediaList = PictureSelector.obtainMultipleResult(data)
                    customeDialog?.show()
                    val pathImage = mediaList[0].compressPath
                    ossTokenGet(pathImage)
                }
                909 -> {
                    val mediaList = PictureSelector.obtainMultipleResult(data)
                    customeDialog?.show()
                    val pathImage = mediaList[0].compressPath
                    ossTokenGet(pathImage)
                }
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwards results to MPermissionUtils so the listener registered for request code 13
        // learns whether permission was granted or denied.
        MPermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    fun openImage(imageUrl: String, imageView: ImageView) {
        // Opens the viewer on a single image: the view is keyed at 0 and the list holds only
        // imageUrl.
        val array = android.util.SparseArray<ImageView>()
        array.put(0, imageView)
        val list = ArrayList<Uri>()
        list.add(Uri.parse(imageUrl))
        iwHelper.show(imageView, array, list)
    }

    override fun onDestroy() {
        // Dismisses the wait dialog and stops the executor from accepting new uploads; a task
        // already queued still runs.
        customeDialog?.dismiss()
        mSingleThreadService.shutdown()
        super.onDestroy()
    }
}
