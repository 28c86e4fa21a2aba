/*
 * Lets the user pay for an order by bank transfer: it shows the price, the course name and the
 * receiving account, collects the remitter's name and up to three photos of the transfer, and
 * submits them. A photo goes from PictureSelector through onActivityResult to ossTokenGet, which
 * fetches temporary STS credentials. uploadPhoto then puts the file into OSS on a background
 * thread, and wholeUrl turns the resulting object key into a display URL. Two lists hold the
 * state: pictureList keeps the object keys that get submitted, and pictureAllList keeps the URLs
 * the adapter shows. When an orderId arrives, orderDetail reloads any voucher already on record
 * through the same key-to-URL path, and one shared wait dialog is closed by whichever step ends
 * each chain.
 */
package com.bellevex.JswApp.activitys

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.OSS
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback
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
import com.bellevex.JswApp.entity.OrderDetailBean
import com.bellevex.JswApp.entity.RespBaseInfo
import com.bellevex.JswApp.entity.RespClassDetailBean
import com.bellevex.JswApp.entity.RespOssTokenBean
import com.bellevex.JswApp.entity.RespQrCodeBean
import com.bellevex.JswApp.entity.RespUploadPayBean
import com.bellevex.JswApp.event.UploadPayEvent
import com.bellevex.JswApp.utils.MPermissionUtils
import com.bellevex.JswApp.utils.ToolUtils
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.RetrofitFactory
import com.bellevex.JswApp.utils.http.exception.ApiException
import com.bellevex.JswApp.views.loadingview.CustomWaitDialog
import com.bellevex.JswApp.views.popwindow.ChoosePhotoPopWindow
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.style.PictureCropParameterStyle

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.text.DecimalFormat

import jp.wasabeef.glide.transformations.RoundedCornersTransformation

import kotlinx.android.synthetic.main.activity_upload_pay.*

import org.greenrobot.eventbus.EventBus

/**
 * The activity is its own click listener: initListener routes five views here, and onClick
 * dispatches on the view id.
 */
class UploadCertificatesPayActivity : BaseActivity() {

    /**
     * Parsed from the price extra and used only to fill priceTv; it stays 0.0 when the extra is
     * absent.
     */
    private var price = 0.0
    private var skuId = ""
    /**
     * Order the voucher belongs to; it stays empty when no orderId extra is passed, and
     * submitRemitVoucher sends it either way.
     */
    private var orderId = ""
    private var choosePhotoPopWindow: ChoosePhotoPopWindow? = null
    /**
     * Shared wait dialog, shown before orderDetail and before each upload, and dismissed by the
     * step that ends each chain.
     */
    var customeDialog: CustomWaitDialog? = null
    var adapter: BaseRecyclerAdapter<String>? = null
    /**
     * OSS object keys of the voucher images; they are joined with commas on submit, and the upload
     * callback caps them at three.
     */
    var pictureList = ArrayList<String>()
    /**
     * Display URLs returned by wholeUrl that back the adapter; an entry is added only after the
     * URL lookup for its key succeeds.
     */
    var pictureAllList = ArrayList<String>()

    override fun initImmersionBar() {
        super.initImmersionBar()
        // Turns off the bar helper's keyboard adjustment; the null-safe chain skips init when
        // mImmersionBar is null.
        mImmersionBar?.keyboardEnable(false)?.init()
    }

    override fun initView() {
        setTitle("支付")
        isVisibleBack(true)
        customeDialog = CustomWaitDialog(this)
        val layoutManager = LinearLayoutManager(this)
        // Horizontal strip, so the up to three thumbnails sit side by side.
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        imgRv.layoutManager = layoutManager
        // The adapter is built over pictureAllList itself, and every later refresh passes that
        // same list back in.
        adapter = object : BaseRecyclerAdapter<String>(pictureAllList, R.layout.item_pay_upload, null) {
            override fun onBindViewHolder(holder: SmartViewHolder?, model: String?, position: Int) {
                // Loads the URL into the thumbnail with 5f rounded corners on all four corners.
                GlideImageLoader().displayRoundedCornersTransformation(
                    this@UploadCertificatesPayActivity,
                    holder?.findViewById(R.id.imageIv) as ImageView,
                    model, 5f, RoundedCornersTransformation.CornerType.ALL
                )
                // Delete drops the URL by value and the key by bound position, so it relies on
                // both lists holding matching items at the same index; the add button comes back
                // because fewer than three remain.
                holder.findViewById<ImageView>(R.id.deleteIv).setOnClickListener {
                    pictureAllList.remove(model)
                    pictureList.removeAt(position)
                    adapter?.refresh(pictureAllList)
                    findViewById<ImageView>(R.id.addIv).visibility = View.VISIBLE
                }
            }

        }
        imgRv.adapter = adapter
    }

    override fun initListener() {
        // All five ids are handled in onClick; any other view falls through the when.
        copyNameTv.setOnClickListener(this)
        copyNumberTv.setOnClickListener(this)
        copyBankTv.setOnClickListener(this)
        addIv.setOnClickListener(this)
        sendTv.setOnClickListener(this)
    }

    override fun initData() {
        // Each extra is optional and read on its own, so any subset may be passed; when present,
        // an extra must be a String or the !! throws.
        if (intent.hasExtra("skuId")) {
            skuId = intent.getStringExtra("skuId")!!
            getDetail(skuId)
        }
        if (intent.hasExtra("price")) {
            val price = intent.getStringExtra("price")!!
            this.price = price.toDouble()
            priceTv.text = "￥" + DecimalFormat("0.00").format(this.price)
        }
        // With an orderId, both the receiving account and any earlier voucher are requested, as
        // two independent calls.
        if (intent.hasExtra("orderId")) {
            orderId = intent.getStringExtra("orderId")!!
            getDgzzByOrderId(orderId)
            orderDetail(orderId)
        }

    }

    override fun getContentView(): Int {
        return R.layout.activity_upload_pay
    }

    override fun onClick(p0: View?) {
        when (p0?.id) {
            R.id.addIv -> {
                // Asks for camera and storage access with request code 26; the results come back
                // through onRequestPermissionsResult at the end of this class, which hands them to
                // MPermissionUtils.
                MPermissionUtils.requestPermissionsResult(this, 26,
                    arrayOf(
                        Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ), object : MPermissionUtils.OnPermissionListener {
                        override fun onPermissionGranted() {

                            showPhotoDialog()
                        }

                        override fun onPermissionDenied() {
                            MPermissionUtils.showTipsDialog(
                                this@UploadCertificatesPayActivity,
                                "开启相机、获取手机信息、读写手机存储"
                            )
                        }
                    }, allLl,
                    "示例应用需要申请摄像头拍摄、文件存储权限，以便您能上传图片"
                )
            }
            R.id.sendTv -> {
                // The checks run in order: a blank name stops first, then a missing picture, and
                // only then is the request sent.
                val realName = realNameEt.text.toString()
                if (realName.isEmpty()) {
                    toast("请输入转账人姓名")
                    return
                }
                if (pictureList.isEmpty()) {
                    toast("请上传支付凭证")
                    return
                }
                // Joins the keys with commas: [a, b, c] gives "a,b,c" and [a] gives "a".
                // orderDetail splits this same format when it reloads a voucher.
                var pictureStr = ""
                if (pictureList.isNotEmpty()) {
                    for (i in pictureList.indices) {
                        if (i < pictureList.size - 1) {
                            pictureStr += pictureList[i] + ","
                        } else if (i == pictureList.size - 1) {
                            pictureStr += pictureList[i]
                        }
                    }
                }
                // Reads the name field again instead of reusing realName; both come from the same
                // EditText at this point.
                submitRemitVoucher(orderId, realNameEt.text.toString(), pictureStr)
            }
            // Each copy button copies the text of its matching field, which getDgzzByOrderId
            // fills.
            R.id.copyNameTv -> ToolUtils.copy(nameTv.text.toString(), this)
            R.id.copyNumberTv -> ToolUtils.copy(numberTv.text.toString(), this)
            R.id.copyBankTv -> ToolUtils.copy(bankTv.text.toString(), this)
        }
    }

    private fun showPhotoDialog() {
        // A new popup is built on every open and kept in the field so the click handler can
        // dismiss it before starting the picker.
        choosePhotoPopWindow = ChoosePhotoPopWindow(
            this@UploadCertificatesPayActivity, View.OnClickListener { view ->
                when (view.id) {
                    // Camera and gallery both crop to 1:1, compress, and return through
                    // onActivityResult with request code 188.
                    R.id.btn_takephoto -> {
                        choosePhotoPopWindow?.dismiss()
                        //单独拍照
                        PictureSelector.create(this@UploadCertificatesPayActivity)
                            .openCamera(PictureMimeType.ofImage()) // 单独拍照，也可录像或也可音频 看你传入的类型是图片or视频
                            .selectionMode(PictureConfig.SINGLE).isCamera(true)     // 是否开启拍照
                            .isGif(true)
                            .setPictureCropStyle(
                                PictureCropParameterStyle(
                                    ContextCompat.getColor(
                                        this@UploadCertificatesPayActivity,
                                        R.color.color_393a3e
                                    ),
                                    ContextCompat.getColor(
                                        this@UploadCertificatesPayActivity,
                                        R.color.color_393a3e
                                    ),
                                    ContextCompat.getColor(
                                        this@UploadCertificatesPayActivity,
                                        R.color.color_393a3e
                                    ),
                                    ContextCompat.getColor(
                                        this@UploadCertificatesPayActivity,
                                        R.color.white
                                    ),
                                    true
                                )
                            )
                            .isPreviewImage(false) //是否可预览图片
                            .isSingleDirectReturn(true) //单选模式下是否直接返回，PictureConfig.SINGLE模式下有效
                            .imageEngine(GlideEngine.createGlideEngine())// 外部传入图片加载引擎，必传项
                            .withAspectRatio(1, 1) //裁剪比例  // 如果需要截图的话必须设置
                            .freeStyleCropEnabled(false) //裁剪框是否可拖拽
                            .showCropFrame(true) //是否显示裁剪矩形边框 圆形裁剪时建议设为false
                            .rotateEnabled(true) //裁剪是否可旋转图片
                            .isEnableCrop(true) // 是否裁剪
                            .isDragFrame(true) //是否可拖动裁剪框(固定)
                            .isCompress(true) //是否压缩
                            .minimumCompressSize(300) // 小于300kb的图片不压缩
                            .scaleEnabled(true) //裁剪是否可放大缩小图片
                            .renameCompressFile("IMG_" + System.currentTimeMillis() + ".png")
                            .forResult(188)
                    }
                    // Gallery path with the same crop and compression settings as the camera path,
                    // minus the custom crop colours.
                    R.id.btn_pickphoto -> {
                        choosePhotoPopWindow?.dismiss()
                        PictureSelector.create(this@UploadCertificatesPayActivity)//全部.PictureMimeType.ofAll() 单独图片.ofImage() .ofVideo()视频 .ofAudio()音频
                            .openGallery(PictureMimeType.ofImage())
                            .selectionMode(PictureConfig.SINGLE) // 单选.单选multiple
                            .isCamera(true) //是否开启拍照
                            .isGif(true)
                            .imageEngine(GlideEngine.createGlideEngine()) // 外部传入图片加载引擎，必传项
                            .withAspectRatio(1, 1) //裁剪比例  // 如果需要截图的话必须设置
                            .freeStyleCropEnabled(false) //裁剪框是否可拖拽
                            .isPreviewImage(false) //是否可预览图片
                            .isSingleDirectReturn(true) //单选模式下是否直接返回，PictureConfig.SINGLE模式下有效
                            .showCropFrame(true) //是否显示裁剪矩形边框 圆形裁剪时建议设为false
                            .rotateEnabled(true) //裁剪是否可旋转图片
                            .isEnableCrop(true) // 是否裁剪
                            //图片拖动
                            .isDragFrame(true) //是否可拖动裁剪框(固定)
                            .isCompress(true) //是否压缩
                            .minimumCompressSize(300) // 小于300kb的图片不压缩
                            .scaleEnabled(true) //裁剪是否可放大缩小图片
                            .renameCompressFile("IMG_" + System.currentTimeMillis() + ".png")
                            .forResult(188)
                    }

                }
            })
        // Centred on the root layout and moved up by the navigation bar height that ToolUtils
        // reports.
        choosePhotoPopWindow?.showAtLocation(
            allLl,
            Gravity.CENTER,
            0,
            -ToolUtils.getNavigationBarHeightIfRoom(this)
        )
    }

    //课程详情
    private fun getDetail(skuId: String) {
        // Every request in this class uses the same chain: it is bound to the activity lifecycle,
        // runs on the io scheduler and is delivered on the main thread, so the callbacks may touch
        // views.
        RetrofitFactory.getFactory().createService().getAppSkuDetail(skuId)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespClassDetailBean>(this@UploadCertificatesPayActivity) {
                override fun onSuccess(bean: RespClassDetailBean?) {
                    if (bean != null) {
                        // The course name is filled only for code 0 with data; any other response,
                        // or a failure, leaves classNameTv as it was.
                        if (bean.code == 0 && bean.data != null) {
                            findViewById<TextView>(R.id.classNameTv).text = bean.data!!.skuName ?: ""
                        }
                    }
                }

                override fun onFail(e: ApiException?) {
                }
            })
    }

    //获取打款账户信息
    private fun getDgzzByOrderId(orderId: String) {
        RetrofitFactory.getFactory().createService().getDgzzByOrderId(orderId)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespUploadPayBean>(this@UploadCertificatesPayActivity) {
                override fun onSuccess(bean: RespUploadPayBean?) {
                    if (bean != null) {
                        val data = bean.data
                        val message = bean.message
                        // On code 0 with data, the three account fields are filled for the copy
                        // buttons.
                        if (bean.code == 0 && data != null) {
                            findViewById<TextView>(R.id.nameTv).text = data.gatheringName ?: ""
                            // The number and the bank are shown only when a name came back;
                            // otherwise both fields are blanked.
                            findViewById<TextView>(R.id.numberTv).text =
                                if (data.gatheringName != null) data.gatheringNumber else ""
                            findViewById<TextView>(R.id.bankTv).text =
                                if (data.gatheringName != null) data.openingBank else ""
                        } else if (bean.code != 0 && message != null) {
                            toast(message!!)
                        }
                    }
                }

                override fun onFail(e: ApiException?) {
                }
            })
    }

    //打款凭证字段回传
    private fun submitRemitVoucher(orderId: String, remitterName: String, remitterVoucher: String) {
        // Sends the order id, the typed name and the comma-joined keys built in onClick.
        RetrofitFactory.getFactory().createService().submitRemitVoucher(orderId, remitterName, remitterVoucher)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespBaseInfo>(this@UploadCertificatesPayActivity) {
                override fun onSuccess(bean: RespBaseInfo?) {
                    if (bean != null) {
                        val message = bean.message
                        if (bean.code == 0) {
                            // Posts UploadPayEvent before finishing, so subscribers elsewhere can
                            // react to the new voucher.
                            EventBus.getDefault().post(UploadPayEvent())
                            toast("提交成功，请耐心等待系统人员审核您提交的凭证哦～")
                            finish()
                        } else if (bean.code != 0 && message != null) {
                            // On an error code the activity stays open with the lists intact, so
                            // the user can retry.
                            toast(message!!)
                        }
                    }
                }

                override fun onFail(e: ApiException?) {
                }
            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled picker returns a different result code and is ignored.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                188 -> {
                    // Single selection mode, so only the first item is used; compressPath is read
                    // because compression is turned on in the picker.
                    val selectList = PictureSelector.obtainMultipleResult(data)
                    customeDialog?.show()
                    ossTokenGet(selectList[0].compressPath)
                }
                // 909 is handled exactly like 188.
                909 -> {
                    val selectList = PictureSelector.obtainMultipleResult(data)
                    customeDialog?.show()
                    ossTokenGet(selectList[0].compressPath)
                }
            }
        }
    }

    //阿里云上传图片 token
    private fun ossTokenGet(filePath: String) {
        // Credentials are fetched fresh for each upload; on success the dialog stays up, because
        // the upload callbacks close it later.
        RetrofitFactory.getFactory().createService().ossTokenGet("1").compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespOssTokenBean>(this@UploadCertificatesPayActivity) {
                override fun onSuccess(bean: RespOssTokenBean?) {
                    // A null bean or a non-zero code ends the chain here, so the dialog has to be
                    // dismissed at this point.
                    if (bean != null && bean.code == 0) {
                        val accessKeyId = bean.data.accessKeyId
                        val accessKeySecret = bean.data.accessKeySecret
                        val securityToken = bean.data.securityToken
                        val bucketName = bean.data.bucketName
                        uploadPhoto(filePath, accessKeyId, accessKeySecret, securityToken, bucketName)

                    } else {
                        customeDialog?.dismiss()
                    }

                }

                override fun onFail(e: ApiException?) {
                    customeDialog?.dismiss()
                }
            })
    }


    /**
     * 上传图片到OSS
     */
    fun uploadPhoto(filePath: String, AccessKeyId: String, AccessKeySecret: String, SecurityToken: String, bucketName: String) {
        // Client setup and the put run on a new thread; asyncPutObject then reports on a thread of
        // its own, hence runOnUiThread in the success callback.
        Thread {
            val conf = ClientConfiguration()
            // 60 s connect and socket timeouts, up to five concurrent requests and two retries on
            // error.
            conf.connectionTimeout = 60 * 1000
            conf.socketTimeout = 60 * 1000
            conf.maxConcurrentRequest = 5
            conf.maxErrorRetry = 2
            OSSLog.enableLog()
            // 使用STS临时凭证
            val credentialProvider = OSSStsTokenCredentialProvider(AccessKeyId, AccessKeySecret, SecurityToken)
            val oss: OSS = OSSClient(applicationContext, RetrofitFactory.ossEndpoint(), credentialProvider, conf)
            //构造上传请求
            val fileName = filePath.substring(filePath.lastIndexOf("/") + 1)
            val userId = if (App.instance.user_2 == null) "" else App.instance.user_2!!.id
            val objectKey: String = "android/payVoucher/$userId/$fileName"
            // Uploads the local file under objectKey into the bucket named by the token response.
            val put = PutObjectRequest(bucketName, objectKey, filePath)
            // Progress is not shown; the callback does nothing.
            put.progressCallback = OSSProgressCallback { request, currentSize, totalSize ->
            }
            oss.asyncPutObject(
                put,
                object : OSSCompletedCallback<PutObjectRequest?, PutObjectResult?> {
                    override fun onSuccess(request: PutObjectRequest?, result: PutObjectResult?) {
                        runOnUiThread {
                            // The key is rebuilt from the same inputs, so it matches the one just
                            // uploaded.
                            val fileName = filePath.substring(filePath.lastIndexOf("/") + 1)
                            val userId = if (App.instance.user_2 == null) "" else App.instance.user_2!!.id
                            val objectKey: String = "android/payVoucher/$userId/$fileName"
                            customeDialog?.dismiss()
                            //拿到了文件名，
                            if (pictureList.size >= 3) {
                                findViewById<ImageView>(R.id.addIv).visibility = View.GONE
                            } else {
                                // The lookup is subscribed before the key is added, but its result
                                // is observed on the main thread after this block returns, so the
                                // key is already in pictureList when a failure removes it.
                                wholeUrl(objectKey)
                                pictureList.add(objectKey)
                                // Reaching the third key hides the add button.
                                if (pictureList.size == 3) findViewById<ImageView>(R.id.addIv).visibility = View.GONE
                            }
                        }
                    }

                    override fun onFailure(
                        request: PutObjectRequest?,
                        clientException: ClientException?,
                        serviceException: ServiceException?
                    ) {
                        // 请求异常。
                        clientException?.printStackTrace()
                        customeDialog?.dismiss()
                        if (serviceException != null) {
                            // 服务异常
                            Log.e("ErrorCode", serviceException.errorCode)
                            Log.e("RequestId", serviceException.requestId)
                            Log.e("HostId", serviceException.hostId)
                            Log.e("RawMessage", serviceException.rawMessage)
                        }
                    }
                })
        }.start()
    }

    //拼接图片url
    internal fun wholeUrl(fileName: String) {
        // Asks the server for the display URL of one object key; because URLs are appended when
        // each lookup returns, thumbnails appear in the order the lookups complete.
        RetrofitFactory.getFactory().createService().wholeUrl(fileName)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespQrCodeBean>(this) {
                // Only the display list is updated here. The caller is responsible for adding the
                // matching key to pictureList, and a failed lookup takes that key back out.
                override fun onSuccess(bean: RespQrCodeBean?) {
                    if (bean != null) {
                        val data = bean.data
                        val message = bean.message
                        if (bean.code == 0 && data != null) {
                            pictureAllList.add(data)
                            adapter?.refresh(pictureAllList)
                            customeDialog?.dismiss()
                        } else {
                            // On a non-zero code or null data the key is dropped and the add
                            // button is shown again, since there is now room.
                            pictureList.remove(fileName)
                            findViewById<ImageView>(R.id.addIv).visibility = View.VISIBLE
                            if (message != null) {
                                toast(message!!)
                            }
                            customeDialog?.dismiss()
                        }
                    }
                }

                // A failed request rolls back the same way as an error code, but shows no message.
                override fun onFail(e: ApiException?) {
                    pictureList.remove(fileName)
                    findViewById<ImageView>(R.id.addIv).visibility = View.VISIBLE
                    customeDialog?.dismiss()
                }
            })

    }

    //拼接图片url
    internal fun wholeUrl(fileName: String, imgList: ArrayList<String>) {
        // Records the key and pops the head of imgList, so callers must pass imgList[0] as
        // fileName; each response then starts the next key.
        pictureList.add(fileName)
        imgList.removeAt(0)
        // Example: "k1,k2" from orderDetail calls wholeUrl(k1, [k1, k2]), which leaves [k2]; k1
        // resolves, then wholeUrl(k2, [k2]) empties the list, and the dialog closes when k2
        // returns.
        RetrofitFactory.getFactory().createService().wholeUrl(fileName)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespQrCodeBean>(this) {
                override fun onSuccess(bean: RespQrCodeBean?) {
                    if (bean != null) {
                        val data = bean.data
                        val message = bean.message
                        if (bean.code == 0 && data != null) {
                            pictureAllList.add(data)
                            adapter?.refresh(pictureAllList)
                            // Recursion continues until imgList is empty. The dialog is closed
                            // only after the last key has been handled.
                            if (imgList.isNotEmpty()) {
                                wholeUrl(imgList[0], imgList)
                            } else {
                                customeDialog?.dismiss()
                            }
                        } else {
                            // A failed key is dropped from pictureList but the chain still moves
                            // on, so one bad key does not block the rest; the add button is left
                            // as orderDetail set it.
                            pictureList.remove(fileName)
                            if (message != null) {
                                toast(message!!)
                            }
                            if (imgList.isNotEmpty()) {
                                wholeUrl(imgList[0], imgList)
                            } else {
                                customeDialog?.dismiss()
                            }
                        }
                    }
                }

                // A failed request is treated like an error code: the key is dropped and the next
                // one is tried.
                override fun onFail(e: ApiException?) {
                    pictureList.remove(fileName)
                    if (imgList.isNotEmpty()) {
                        wholeUrl(imgList[0], imgList)
                    } else {
                        customeDialog?.dismiss()
                    }
                }
            })

    }

    //详情
    private fun orderDetail(orderId: String) {
        // The dialog opens before the request; the branches below either close it themselves or
        // leave that to wholeUrl.
        customeDialog?.show()
        RetrofitFactory.getFactory().createService().getUserOrder(orderId)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<OrderDetailBean>(this@UploadCertificatesPayActivity) {
                override fun onSuccess(bean: OrderDetailBean?) {
                    if (bean != null) {
                        val data = bean.data
                        if (bean.code == 0 && data != null) {
                            // Only an order with a saved voucher refills the form.
                            val remitVoucher: OrderDetailBean.DataBean.RemitVoucherBean? = data.remitVoucher
                            if (remitVoucher != null) {
                                // A saved remitter name pre-fills the field, so a resubmission can
                                // keep it.
                                remitVoucher.remitterName?.let {
                                    findViewById<EditText>(R.id.realNameEt).setText(it)
                                }
                                if (remitVoucher.remitterVoucher != null) {
                                    // A comma means several keys in the format sendTv builds, and
                                    // split returns them in their saved order.
                                    if (remitVoucher.remitterVoucher!!.contains(",")) {
                                        val array = remitVoucher.remitterVoucher!!.split(",") as ArrayList<String>
                                        // With three or more saved keys, the add button is hidden
                                        // up front.
                                        if (array.size >= 3) {
                                            findViewById<ImageView>(R.id.addIv).visibility = View.GONE
                                        }
                                        wholeUrl(array[0], array)
                                    } else {
                                        // A single key follows the same order as a fresh upload:
                                        // it is recorded first, then its URL is fetched.
                                        pictureList.add(remitVoucher.remitterVoucher!!)
                                        wholeUrl(remitVoucher.remitterVoucher!!)
                                    }
                                } else {
                                    customeDialog?.dismiss()
                                }
                            } else {
                                customeDialog?.dismiss()
                            }
                        } else {
                            customeDialog?.dismiss()
                        }
                    }
                }

                override fun onFail(e: ApiException?) {
                    customeDialog?.dismiss()
                }
            })
    }


    /**
     * Hands each permission result to MPermissionUtils, the same helper that made the request in
     * onClick.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String?>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        MPermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }
}
