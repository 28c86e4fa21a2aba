/*
 * Collects a textbook reissue request and submits it, either as a new request or as an update to
 * an existing one; the request holds a reason, a delivery address, a description and up to three
 * proof photos. initData prefills the form from the launching Intent, and onClick handles picking
 * a reason, choosing an address, adding photos and submitting. A picked photo goes from
 * onActivityResult to ossTokenGet, which fetches temporary credentials. uploadPhoto then puts the
 * file into the bucket on a single background thread and adds the resulting public URL to
 * pictureList on the UI thread. pictureList is shared by the adapter, the delete buttons, the
 * upload callback and both submit methods, and addIv is hidden once the list holds three entries.
 */
package com.bellevex.JswApp.activitys

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.widget.ImageView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.common.OSSLog
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.bellevex.JswApp.App
import com.bellevex.JswApp.Glide.GlideEngine
import com.bellevex.JswApp.Glide.GlideImageLoader
import com.bellevex.JswApp.R
import com.bellevex.JswApp.adapter.baseAdapter.BaseRecyclerAdapter
import com.bellevex.JswApp.adapter.baseAdapter.SmartViewHolder
import com.bellevex.JswApp.entity.RespBaseInfo
import com.bellevex.JswApp.entity.RespOssTokenBean
import com.bellevex.JswApp.entity.UserAddressBean
import com.bellevex.JswApp.event.UpdateSupplyAgainEvent
import com.bellevex.JswApp.utils.CLog
import com.bellevex.JswApp.utils.MPermissionUtils
import com.bellevex.JswApp.utils.ToolUtils
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.RetrofitFactory
import com.bellevex.JswApp.utils.http.exception.ApiException
import com.bellevex.JswApp.views.loadingview.CustomWaitDialog
import com.bellevex.JswApp.views.popwindow.ChoosePersonalWindow
import com.bellevex.JswApp.views.popwindow.ChoosePhotoPopWindow
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.style.PictureCropParameterStyle
import com.umeng.analytics.MobclickAgent

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import jp.wasabeef.glide.transformations.RoundedCornersTransformation

import kotlinx.android.synthetic.main.activity_supply_again.*

import org.greenrobot.eventbus.EventBus

import java.util.HashMap
import java.util.concurrent.Executors

/**
 * 教材补发申请
 */
class SupplyAgainActivity : BaseActivity() {

    /**
     * Wait dialog shown in onActivityResult before a photo upload starts; every token and upload
     * outcome dismisses it, and so does onDestroy.
     */
    var customeDialog: CustomWaitDialog? = null

    /**
     * Set only from whether the Intent has an "isUpdate" extra, whatever its value; the submit
     * branch uses it to choose updateOrderReturnApply over addOrderReturnApply.
     */
    private var isUpdate = false

    //选择补发原因弹窗
    private var popWindow: ChoosePersonalWindow? = null

    //选择图片弹窗
    private var choosePhotoPopWindow: ChoosePhotoPopWindow? = null

    /**
     * Choices shown in the reason popup; the popup's click position indexes this list directly, so
     * the popup and this list must keep the same order.
     */
    private val reasonStr = arrayListOf(
        "空包裹",
        "快递/物流一直未送达",
        "快递/物流无跟踪记录",
        "教材破损已拒收",
        "教材漏发"
    )

    //补发凭证适配器
    var adapter: BaseRecyclerAdapter<String>? = null

    /**
     * Backing list for the thumbnail adapter and the source of the comma-joined proof string sent
     * on submit; entries come from the "proofPics" extra or from finished uploads.
     */
    val pictureList = ArrayList<String>()

    /**
     * Form state read from the Intent in initData. The course, order, sku and product extras are
     * required, since the !! throws if any is missing; the rest default to empty strings, and the
     * address fields are overwritten when the user picks an address.
     */
    private var courseUrl = ""
    private var courseTitle = ""
    private var courseType = ""
    private var addressId = ""
    private var orderItemId = ""
    private var addressName = ""
    private var addresMsg = ""
    private var addressPhone = ""
    private var descriptionStr = ""
    private var orderId = ""
    private var orderSn = ""
    private var skuId = ""
    private var productId = ""
    private var reason = ""
    /**
     * Id of the request being edited; it is sent only by updateOrderReturnApply and stays empty
     * when the Intent has no "id" extra.
     */
    private var id_2 = ""
    /**
     * Layout that the base class inflates; the synthetic view references used throughout
     * (pictureRl, addIv, reasonTv and others) come from it.
     */
    override fun getContentView(): Int {
        return R.layout.activity_supply_again
    }

    /**
     * keyboardEnable is set before init() so that init applies it together with the base class's
     * bar settings.
     */
    override fun initImmersionBar() {
        super.initImmersionBar()
        mImmersionBar?.keyboardEnable(false)
        mImmersionBar?.init()
    }

    /**
     * Sets the title and back button, creates the wait dialog, and sets up the horizontal list of
     * proof thumbnails bound to pictureList.
     */
    override fun initView() {
        setTitle("教材问题反馈")
        //设置返回键显示
        isVisibleBack(true, 0)
        customeDialog = CustomWaitDialog(this)
        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        pictureRl.layoutManager = linearLayoutManager

        // Each item shows the URL as a rounded thumbnail, and its delete button removes that URL
        // from pictureList.
        adapter = object :
            BaseRecyclerAdapter<String>(pictureList, R.layout.item_supply_again, null) {
            override fun onBindViewHolder(holder: SmartViewHolder?, model: String?, position: Int) {
                GlideImageLoader().displayRoundedCornersTransformation(
                    this@SupplyAgainActivity,
                    holder?.findViewById(R.id.pictureIv) as ImageView,
                    model,
                    5.0F,
                    RoundedCornersTransformation.CornerType.ALL
                )
                holder.findViewById(R.id.deleteIv).setOnClickListener {
                    // remove(model) removes by value, so only the first matching entry goes if the
                    // same URL appears twice. The add button is shown again after any removal.
                    pictureList.remove(model)
                    adapter?.refresh(pictureList)
                    addIv.visibility = View.VISIBLE
                }
            }

        }
        pictureRl.adapter = adapter

    }

    /**
     * Routes the four clickable views to onClick, and logs an analytics event carrying orderId
     * whenever the description text changes.
     */
    override fun initListener() {
        reasonLl.setOnClickListener(this)//补发原因
        submitTv.setOnClickListener(this)//提交
        addIv.setOnClickListener(this)//添加补发凭证
        addressLl.setOnClickListener(this)//选择地址
        descriptionEt.addTextChangedListener(object : TextWatcher {
            // beforeTextChanged runs on every edit, so the event is logged once per change, not
            // once per visit to the screen.
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                val map: MutableMap<String, String> = HashMap()
                map["orderId"] = orderId
                MobclickAgent.onEvent(this@SupplyAgainActivity, "event265", map)
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {}
        })
    }

    /**
     * Reads the Intent into the form fields and fills the views. Optional extras are read only
     * when present, so views for absent extras show empty text.
     */
    override fun initData() {
        courseUrl = intent.getStringExtra("courseUrl")!!
        courseTitle = intent.getStringExtra("courseTitle")!!
        courseType = intent.getStringExtra("courseType")!!
        orderId = intent.getStringExtra("orderId")!!
        orderSn = intent.getStringExtra("orderSn")!!
        orderItemId = intent.getStringExtra("orderItemId")!!
        skuId = intent.getStringExtra("skuId")!!
        productId = intent.getStringExtra("productId")!!

        if (intent.hasExtra("description")) {
            descriptionStr = intent.getStringExtra("description")!!
        }
        if (intent.hasExtra("reason")) {
            reason = intent.getStringExtra("reason")!!
        }
        if (intent.hasExtra("addressId")) {
            addressId = intent.getStringExtra("addressId")!!
        }
        if (intent.hasExtra("addressName")) {
            addressName = intent.getStringExtra("addressName")!!
        }
        if (intent.hasExtra("addresMsg")) {
            addresMsg = intent.getStringExtra("addresMsg")!!
        }
        if (intent.hasExtra("addressPhone")) {
            addressPhone = intent.getStringExtra("addressPhone")!!
        }
        // "proofPics" is a comma-separated URL list: "a,b,c" becomes three entries, "a" becomes
        // one entry, and a blank string adds nothing.
        if (intent.hasExtra("proofPics")) {
            val stringExtra = intent.getStringExtra("proofPics")!!
            if (stringExtra.contains(",")) {
                val split = stringExtra.split(",")
                pictureList.addAll(split)
            } else {
                if (stringExtra.isNotBlank()) {
                    pictureList.add(stringExtra)
                }
            }
            // Three is the cap on proof photos, so a prefilled list of three or more hides the add
            // button at once.
            if (pictureList.size >= 3) {
                addIv.visibility = View.GONE
            }
            adapter?.refresh(pictureList)
        }
        // Course thumbnail, with the same 5-pixel rounded corners as the proof thumbnails.
        GlideImageLoader().displayRoundedCornersTransformation(
            this,
            headerIv,
            courseUrl,
            5.0f,
            RoundedCornersTransformation.CornerType.ALL
        )
        titleTv.text = courseTitle//商品名称
        checkInfoTv.text = courseType//型号
        nameTv.text = addressName
        phoneTv.text = addressPhone
        addressTv.text = addresMsg
        reasonTv.text = reason
        descriptionEt.setText(descriptionStr)

        // Only the presence of the extra matters here; its value is never read.
        isUpdate =   intent.hasExtra("isUpdate")
        if (intent.hasExtra("id")) {
            id_2 = intent.getStringExtra("id")!!
        }

    }

    /**
     * Each branch first logs an analytics event with orderId, then performs its action.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.reasonLl -> {//补发原因
                val map: MutableMap<String, String> = HashMap()
                map["orderId"] = orderId
                MobclickAgent.onEvent(this, "event263", map)
                showPop(reasonStr)
            }
            R.id.addressLl -> {//选择地址
                val map: MutableMap<String, String> = HashMap()
                map["orderId"] = orderId
                MobclickAgent.onEvent(this, "event264", map)
                // Request code 101 is matched in onActivityResult, which accepts the chosen
                // address only when the result code is 102.
                startActivityForResult(
                    Intent(this, ChooseOrderAddressActivity::class.java)
                        .putExtra("selectAddress", true),
                    101
                )
            }
            R.id.addIv -> { //添加补发凭证
                val map: MutableMap<String, String> = HashMap()
                map["orderId"] = orderId
                MobclickAgent.onEvent(this, "event266", map)
                // Asks for camera and storage permissions with request code 22. If they are
                // granted, the photo source popup opens; if they are denied, a tips dialog names
                // the needed permissions.
                MPermissionUtils.requestPermissionsResult(
                    this, 22,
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
                            MPermissionUtils.showTipsDialog(
                                this@SupplyAgainActivity, "开启相机、获取手机信息、读写手机存储"
                            )
                        }
                    },
                    allLl,
                    "星河学堂需要申请摄像头拍摄、文件存储权限，以便您能上传图片"
                )

            }
            R.id.submitTv -> {//提交
                val map: MutableMap<String, String> = HashMap()
                map["orderId"] = orderId
                MobclickAgent.onEvent(this, "event267", map)
                // Checks run in this order: reason, address, description, proofs. The first
                // failure shows a toast and stops. The reason is read from reasonTv, not from the
                // reason field, so a reason prefilled from the Intent passes the check.
                if (reasonTv.text.toString().isEmpty()) {
                    toast("请先选择补发原因")
                    return
                }
                if (addressId.isEmpty()) {
                    toast("请先选择收货地址")
                    return
                }
                if (descriptionEt.text.toString().isEmpty()) {
                    toast("请先填写换货说明")
                    return
                }
                if (pictureList.isEmpty()) {
                    toast("请先上传凭证")
                    return
                }
                // Both submit paths send the same form data; only the update path also sends id_2.
                if (isUpdate){
                    updateOrderReturnApply()
                }else{
                    addOrderReturnApply()
                }

            }
        }
    }

    //展示补发原因弹窗
    private fun showPop(list: List<String>) {
        // Does nothing while a popup is already showing, which stops repeated taps from stacking
        // windows; otherwise a new window is built each time.
        if (popWindow != null) {
            if (popWindow!!.isShowing) {
                return
            }
        }
        // The chosen text goes into reasonTv, which is the value that submit validates and sends.
        popWindow = ChoosePersonalWindow(this, list) { _, _, position, _ ->
            reasonTv.text = reasonStr[position]
            popWindow!!.dismiss()
        }
        popWindow?.showAtLocation(allLl, Gravity.CENTER, 0, 0)
    }

    //展示选择图片弹窗
    private fun showPhotoDialog() {
        // Offers gallery or camera. Both paths pick a single image, crop it to 1:1 and compress
        // it, and both return through onActivityResult, where the first item's compressPath is
        // uploaded.
        choosePhotoPopWindow = ChoosePhotoPopWindow(this) { v ->
            when (v.id) {
                R.id.btn_pickphoto -> { //相册
                    choosePhotoPopWindow?.dismiss()
                    PictureSelector.create(this@SupplyAgainActivity)
                        .openGallery(PictureMimeType.ofImage())
                        .selectionMode(PictureConfig.SINGLE)
                        .isCamera(true)
                        .isGif(true)
                        .imageEngine(GlideEngine.createGlideEngine())
                        .withAspectRatio(1, 1) // 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
                        .freeStyleCropEnabled(false) // 拖动缩放
                        .isPreviewImage(false)
                        .isSingleDirectReturn(true)
                        .showCropFrame(true) // 是否显示裁剪边框 true or false
                        .rotateEnabled(true) // 裁剪是否可旋转图片
                        .isEnableCrop(true) //支不支持裁剪
                        .isDragFrame(true)  //拖动选框还是图片
                        .isCompress(true) //是否压缩
                        .minimumCompressSize(300) //小于多少kb的图片保留
                        .scaleEnabled(true)
                        .renameCompressFile("IMG_" + System.currentTimeMillis() + ".png")
                        .forResult(PictureConfig.CHOOSE_REQUEST)
                }
                // The camera path sets a custom crop style but otherwise uses the same crop and
                // compression settings as the gallery path.
                R.id.btn_takephoto -> { //拍照
                    choosePhotoPopWindow?.dismiss()
                    PictureSelector.create(this@SupplyAgainActivity)
                        .openCamera(PictureMimeType.ofImage())
                        .selectionMode(PictureConfig.SINGLE)
                        .isCamera(true)
                        .isGif(true)
                        .setPictureCropStyle(
                            PictureCropParameterStyle(
                                ContextCompat.getColor(
                                    this@SupplyAgainActivity,
                                    R.color.color_393a3e
                                ),
                                ContextCompat.getColor(
                                    this@SupplyAgainActivity,
                                    R.color.color_393a3e
                                ),
                                ContextCompat.getColor(
                                    this@SupplyAgainActivity,
                                    R.color.color_393a3e
                                ),
                                ContextCompat.getColor(
                                    this@SupplyAgainActivity,
                                    R.color.white
                                ),
                                true
                            )
                        )
                        .isPreviewImage(false)
                        .isSingleDirectReturn(true)
                        .imageEngine(GlideEngine.createGlideEngine())
                        .withAspectRatio(1, 1) // 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
                        .freeStyleCropEnabled(false) // 拖动缩放
                        .showCropFrame(true) // 是否显示裁剪边框 true or false
                        .rotateEnabled(true) // 裁剪是否可旋转图片
                        .isEnableCrop(true) //支不支持裁剪
                        .isDragFrame(true)  //拖动选框还是图片
                        .isCompress(true) //是否压缩
                        .minimumCompressSize(300) //小于多少kb的图片保留
                        .scaleEnabled(true)
                        .renameCompressFile("IMG_" + System.currentTimeMillis() + ".png")
                        .forResult(PictureConfig.CHOOSE_REQUEST)
                }

            }
        }
        // The negative y offset raises the popup by the navigation bar height, so the popup sits
        // centred above the bar.
        choosePhotoPopWindow?.showAtLocation(
            allLl,
            Gravity.CENTER,
            0,
            -ToolUtils.getNavigationBarHeightIfRoom(this)
        )
    }

    /**
     * 获取上传token
     */
    private fun ossTokenGet(filePath: String) {
        // Fetches temporary upload credentials on the io scheduler and handles the response on the
        // main thread; bindToLifecycle ties the request to this activity. Only a response with
        // code 0 leads to uploadPhoto. Every other response, and any failure, shows a toast and
        // dismisses the wait dialog shown before the call.
        RetrofitFactory.getFactory()
            .createService()
            .ossTokenGet("0")
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())//子线程执行
            .observeOn(AndroidSchedulers.mainThread())//主执行
            .subscribe(object : BaseObserver<RespOssTokenBean>(this@SupplyAgainActivity) {
                override fun onSuccess(t: RespOssTokenBean?) {
                    if (t != null && t.code == 0) {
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

                override fun onFail(e: ApiException?) {
                    toast("获取上传信息失败")
                    customeDialog?.dismiss()
                }

            })
    }

    /**
     * A single worker thread, so upload setup tasks run one at a time in submission order;
     * onDestroy shuts it down, and after that any new task is rejected.
     */
    private val mSingleThreadService = Executors.newSingleThreadExecutor()
     /**
      * Builds a fresh OSS client from the temporary credentials for each upload, then puts the
      * local file under a key derived from its file name.
      */
     fun uploadPhoto(
        filePath: String,
        AccessKeyId: String,
        AccessKeySecret: String,
        SecurityToken: String,
        bucketName: String
    ) {
        mSingleThreadService.execute {
            val conf = ClientConfiguration()
            // 60-second connect and socket timeouts, at most 5 concurrent requests, and up to 2
            // retries after a failure.
            conf.connectionTimeout = 60 * 1000 // 连接超时
            conf.socketTimeout = 60 * 1000 // socket超时
            conf.maxConcurrentRequest = 5 // 最大并发请求数
            conf.maxErrorRetry = 2 // 失败后最大重试次数
            OSSLog.enableLog()
            val credentialProvider = OSSStsTokenCredentialProvider(AccessKeyId, AccessKeySecret, SecurityToken)
            val oss = OSSClient(applicationContext, RetrofitFactory.ossEndpoint(), credentialProvider, conf)
            //上传网络路径
            val substring = filePath.substring(filePath.lastIndexOf("/") + 1)
            val objectKey = "android/supplyAgain/$substring"
            val put = PutObjectRequest(bucketName, objectKey, filePath)
            // asyncPutObject returns at once and calls back off the main thread, which is why both
            // callbacks use runOnUiThread before touching views.
            oss.asyncPutObject(put, object : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
                override fun onSuccess(request: PutObjectRequest?, result: PutObjectResult?) {
                    runOnUiThread {
                        customeDialog?.dismiss()
                        val substring1 = filePath.substring(filePath.lastIndexOf("/") + 1)
                        // Builds the public URL for the same key that was just uploaded; this URL,
                        // not the local path, is what goes into pictureList and later into the
                        // submit request.
                        val electPhoto = oss.presignPublicObjectURL(bucketName, "android/supplyAgain/$substring1")
                        runOnUiThread {
                            //处理adapter数据
                            if (pictureList.size >= 3) {
                                addIv.visibility = View.GONE
                            } else {
                                pictureList.add(electPhoto)
                                if (pictureList.size == 3) {
                                    addIv.visibility = View.GONE
                                }
                            }
                            adapter?.refresh(pictureList)
                        }
                    }
                }

                override fun onFailure(
                    request: PutObjectRequest?,
                    clientException: ClientException?,
                    serviceException: ServiceException?
                ) {
                    // On failure the dialog is dismissed and a toast is shown; server-side error
                    // details are written to the log when a service exception is present.
                    clientException?.printStackTrace()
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
     * Joins pictureList with commas, so [a, b, c] becomes "a,b,c" and [a] becomes "a", and sends
     * it with the form fields and the fixed value "3". On code 0 it toasts, posts
     * UpdateSupplyAgainEvent and closes the screen; otherwise it shows the server message when
     * there is one.
     */
    private fun addOrderReturnApply() {
        val stringBuilder = StringBuilder()
        if (pictureList.isNotEmpty()) {
            for (i in 0 until pictureList.size) {
                if (i < pictureList.size - 1) {
                    stringBuilder.append("${pictureList[i]},")
                } else if (i == pictureList.size - 1) {
                    stringBuilder.append("${pictureList[i]}")
                }
            }
        }
        RetrofitFactory.getFactory()
            .createService()
            .addOrderReturnApply(
                addressId,
                descriptionEt.text.toString(),
                orderId,
                orderSn,
                stringBuilder.toString(),
                reasonTv.text.toString(),
                skuId,
                orderItemId,
                productId,
                "3"
            )
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())//子线程执行
            .observeOn(AndroidSchedulers.mainThread())//主执行
            .subscribe(object : BaseObserver<RespBaseInfo>(this@SupplyAgainActivity) {
                override fun onSuccess(t: RespBaseInfo?) {
                    if (t != null && t.code == 0) {
                        toast("提交成功")
                        EventBus.getDefault().post(UpdateSupplyAgainEvent())
                        finish()
                    } else if (t != null && t.message != null) {
                        toast(t.message)
                    }
                }

                override fun onFail(e: ApiException?) {
                }
            })
    }

    /**
     * Same joining and response handling as addOrderReturnApply, but it calls the update endpoint
     * with id_2 as the first argument, so it edits the request identified by the "id" extra.
     */
    private fun updateOrderReturnApply() {
        val stringBuilder = StringBuilder()
        if (pictureList.isNotEmpty()) {
            for (i in 0 until pictureList.size) {
                if (i < pictureList.size - 1) {
                    stringBuilder.append("${pictureList[i]},")
                } else if (i == pictureList.size - 1) {
                    stringBuilder.append("${pictureList[i]}")
                }
            }
        }
        RetrofitFactory.getFactory()
            .createService()
            .updateOrderReturnApply(
                id_2 ,
                addressId,
                descriptionEt.text.toString(),
                orderId,
                orderSn,
                stringBuilder.toString(),
                reasonTv.text.toString(),
                skuId,
                orderItemId,
                productId,
                "3"
            )
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())//子线程执行
            .observeOn(AndroidSchedulers.mainThread())//主执行
            .subscribe(object : BaseObserver<RespBaseInfo>(this@SupplyAgainActivity) {
                override fun onSuccess(t: RespBaseInfo?) {
                    if (t != null && t.code == 0) {
                        toast("提交成功")
                        EventBus.getDefault().post(UpdateSupplyAgainEvent())
                        finish()
                    } else if (t != null && t.message != null) {
                        toast(t.message)
                    }
                }

                override fun onFail(e: ApiException?) {
                }
            })
    }

    /**
     * Handles two results. From the address screen (request 101 with result 102) it fills the
     * address fields. From the photo picker or camera (RESULT_OK) it starts the upload.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 101 && resultCode == 102) {
            if (data != null) {
                if (data.hasExtra("address")) {
                    val bean = data.getParcelableExtra<UserAddressBean>("address")!!
                    if (bean != null) {
                        addressName = bean.name
                        // Parts are joined with no separator, so province "A", city "B", area "C"
                        // and detail "D" give "ABCD".
                        addresMsg = bean.provinceName + bean.cityName + bean.areaName + bean.addressMsg
                        addressPhone = bean.phone
                        // addressId is what submit checks and sends; the other address fields are
                        // only shown on screen.
                        addressId = bean.id
                        phoneTv.text = addressPhone
                        nameTv.text = addressName
                        addressTv.text = addresMsg
                    }

                }
            }


        } else if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                PictureConfig.CHOOSE_REQUEST -> {
                    // 图片选择结果回调
                    val selectList = PictureSelector.obtainMultipleResult(data)
                    //上传到OSS
                    customeDialog?.show()
                    // Single selection mode means only the first item matters; its compressed file
                    // is the one uploaded, and the dialog shown here is dismissed by the token or
                    // upload callbacks.
                    ossTokenGet(selectList[0].compressPath)
                }
                // The camera request code gets the same handling as the picker request.
                PictureConfig.REQUEST_CAMERA -> {
                    val selectList = PictureSelector.obtainMultipleResult(data)
                    //上传到OSS
                    customeDialog?.show()
                    ossTokenGet(selectList[0].compressPath)
                }
            }
        }
    }

    /**
     * Stops the upload thread from taking new tasks and closes the wait dialog and any popup still
     * showing, so no window outlives the activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        mSingleThreadService.shutdown()
        customeDialog?.dismiss()
        popWindow?.apply {
            if (isShowing) {
                dismiss()
            }
        }

        choosePhotoPopWindow?.apply {
            if (isShowing) {
                dismiss()
            }
        }
    }

}
