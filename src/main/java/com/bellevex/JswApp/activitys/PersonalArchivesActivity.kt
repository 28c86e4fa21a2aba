/*
 * Shows and edits the signed-in user's profile. It loads the user from the server into the
 * labelled rows. The user changes each field through pop-up lists, a date picker, a three-level
 * region picker and a photo picker, and one update call saves them all. Choice fields are kept as
 * 1-based code strings next to their visible labels: setUser turns codes into labels, and showPop
 * turns a picked index back into a code. A photo goes from the picker to onActivityResult, then to
 * ossTokenGet for temporary credentials, then to uploadPhoto, which stores the public URL in
 * electPhoto; nothing reaches the profile until putData runs and getUser2 refetches, caches and
 * closes.
 */
package com.bellevex.JswApp.activitys

import android.app.Activity
import android.content.Intent
import android.view.Gravity
import android.view.View

import androidx.core.content.ContextCompat

import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.common.OSSLog
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.ServiceException
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import classcool_enterprise.zhixing.com.classcool_enterprise.utils.SPUtils
import com.bellevex.JswApp.App
import com.bellevex.JswApp.Glide.GlideEngine
import com.bellevex.JswApp.Glide.GlideImageLoader
import com.bellevex.JswApp.R
import com.bellevex.JswApp.entity.AddressBean
import com.bellevex.JswApp.entity.RespBaseInfo
import com.bellevex.JswApp.entity.RespOssTokenBean
import com.bellevex.JswApp.entity.RespUserBean
import com.bellevex.JswApp.entity.UserAddressBean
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
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.style.PictureCropParameterStyle

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList
import java.util.UUID
import java.util.concurrent.Executors

import kotlinx.android.synthetic.main.activity_personal_archives.*

class PersonalArchivesActivity : BaseActivity() {

    // Built fresh in showPhotoDialog on each tap of the photo view, and kept here so the picker
    // branches and onDestroy can dismiss it.
    private var choosePhotoPopWindow: ChoosePhotoPopWindow? = null
    // Shared by the address JSON load in getAddress and by every photo upload, so these jobs run
    // one at a time in submission order: an upload started while the region file is still being
    // parsed waits for it. onDestroy shuts it down, after which queued tasks still finish but new
    // execute calls are rejected.
    private val mSingleThreadService = Executors.newSingleThreadExecutor()//创建一个只有一个线程的线程池对象

    // Busy dialog shown in onActivityResult when an upload starts. Each later outcome dismisses
    // it: token failure, upload success and upload failure.
    var customeDialog: CustomWaitDialog? = null
    // Only one choice list may be on screen at a time; showPop checks isShowing here before
    // building a new one.
    private var popWindow: ChoosePersonalWindow? = null
    // Assigned in showWheelView before it is shown; the change listener created in the same
    // builder refers back to it, which works because the listener only fires after the assignment.
    lateinit var pvOptions: OptionsPickerView<AddressBean>
    // Each of these label lists is indexed from 0, while the stored code is index + 1. The order
    // must match the code-to-label mapping in setUser, or a saved value would reload under a
    // different label.
    private var sexList: ArrayList<String> = arrayListOf("男", "女")
    private var educationList: ArrayList<String> = arrayListOf("高中及以下", "大专", "本科", "硕士", "博士", "其他")
    private var maritalList: ArrayList<String> = arrayListOf("未婚", "已婚未育", "已婚已育", "保密")
    private var workList: ArrayList<String> = arrayListOf("在职", "学生", "全职妈妈", "目前无工作")
    private var courseList: ArrayList<String> = arrayListOf("零基础", "有所接触", "师范专业")
    // Written by the background thread in getAddress and read on the main thread in showWheelView;
    // volatile makes the parsed list visible to the main thread once assigned.
    @Volatile
    var provinceList: List<AddressBean> = ArrayList()
    // These fields hold the values putData sends. The five choice fields hold code strings such as
    // "1" or "3", and electPhoto holds the photo URL. Each stays empty until setUser finds a
    // non-null server value or the user picks one, and an empty field is sent as an empty string.
    var sex = ""
    var electPhoto = ""
    var workStatus = ""
    var courseBase = ""
    var education = ""
    var maritalStatus = ""
    // Current indices into the province, city and district levels of provinceList. They persist
    // between openings of the region picker, so it reopens at the last highlighted place.
    private var provincePosition = 0
    private var cityPosition = 0
    private var districtPosition = 0

    // Registers this activity as the click handler of the right title button, so the confirm
    // action arrives in onClick.
    override fun initView() {
        setTitle("个人档案")
        isVisibleBack(true, 0)
        isVisibleRight(true, "确定", this)
        customeDialog = CustomWaitDialog(this)
    }

    // Every row funnels into the single onClick below, which dispatches on view id.
    override fun initListener() {
        sexRl.setOnClickListener(this)
        dateRl.setOnClickListener(this)
        educationRl.setOnClickListener(this)
        addressRl.setOnClickListener(this)
        workRl.setOnClickListener(this)
        marriageRl.setOnClickListener(this)
        baseCourseRl.setOnClickListener(this)
        addIv.setOnClickListener(this)
    }

    // Both calls start asynchronous work: the user request runs on Rx io threads and the region
    // file loads on mSingleThreadService. Either may finish first.
    override fun initData() {
        setUser()
        getAddress()
    }

    // The keyboard is hidden first so it does not cover the pop-ups. The second argument to
    // showPop selects which field the picked item updates (0 sex, 1 education, 2 work, 3 marital,
    // 4 course base).
    override fun onClick(v: View?) {
        ToolUtils.HideKeyboard(v)
        when (v?.id) {
            R.id.sexRl -> showPop(sexList, 0)//性别
            R.id.dateRl -> showTimePickerView()
            R.id.educationRl -> showPop(educationList, 1)
            R.id.workRl -> showPop(workList, 2)
            R.id.marriageRl -> showPop(maritalList, 3)
            R.id.baseCourseRl -> showPop(courseList, 4)
            R.id.tv_right -> putData()
            R.id.addressRl -> showWheelView()
            R.id.addIv -> {
                // The photo choice is shown only after camera and storage permissions are granted;
                // a denial shows a tips dialog and leaves the photo unchanged.
                MPermissionUtils.requestPermissionsResult(this,
                    16, arrayOf(
                        android.Manifest.permission.CAMERA,
                        android.Manifest.permission.READ_EXTERNAL_STORAGE,
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ), object : MPermissionUtils.OnPermissionListener {
                        override fun onPermissionGranted() {
                            showPhotoDialog()
                        }

                        override fun onPermissionDenied() {
                            MPermissionUtils.showTipsDialog(this@PersonalArchivesActivity, "开启相机、获取手机信息、读写手机存储")
                        }
                    }, ll_parent, "聚师课堂需要申请摄像头拍摄、文件存储权限，以便您能上传图片")
            }
        }
    }

    // Parses the region tree off the main thread, because reading and deserialising the asset file
    // could stall the UI.
    private fun getAddress() {
        var addressBean: UserAddressBean? = null
        mSingleThreadService.execute {
            var json = ToolUtils.getFromAssets(this, "addressCode.json")
            // The anonymous TypeToken subclass keeps the element type AddressBean at runtime,
            // which Gson needs to build a typed list rather than generic maps.
            provinceList = Gson().fromJson(json, object : TypeToken<List<AddressBean>>() {

            }.type)
            //定位用户地址在省市区列表中的下标
            if (addressBean != null) {
                for (i in 0 until provinceList.size) {
                    if (provinceList[i].value == addressBean!!.provinceCode) {
                        provincePosition = i

                        for (j in 0 until provinceList[i].children.size) {
                            if (provinceList[i].children[j].value == addressBean!!.cityCode) {
                                cityPosition = j

                                for (k in 0 until provinceList[i].children[j].children.size) {
                                    if (provinceList[i].children[j].children[k].value == addressBean!!.areaCode) {
                                        districtPosition = k
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    //弹出省市区选择器
    private fun showWheelView() {
        // Returns quietly when the background parse in getAddress has not finished, so a tap made
        // too early does nothing instead of indexing an empty list.
        if (provinceList.isEmpty()) return
        // On confirm the three labels are joined with no separator into addressTv. putData sends
        // that joined text as the address, and setUser fills the same view from the user's city.
        pvOptions = OptionsPickerBuilder(this@PersonalArchivesActivity,
            OnOptionsSelectListener { options1, option2, options3, _ ->
                addressTv.text = provinceList[options1].label + provinceList[options1].children[option2].label + provinceList[options1].children[option2].children[options3].label
            })
            .setOptionsSelectChangeListener(object : OnOptionsSelectChangeListener { //选中改变回调
                // The three columns are linked, so the child columns must be rebuilt whenever a
                // parent moves. A stale child index could point past the end of the new parent's
                // shorter list.
                override fun onOptionsSelectChanged(options1: Int, options2: Int, options3: Int) {
                    when {
                        // Province changed: with (2, 3, 1) selected, scrolling the province to 5
                        // gives (5, 0, 0). Cities and districts restart at the top.
                        provincePosition != options1 -> {
                            //省份切换时,重置市下标
                            provincePosition = options1
                            cityPosition = 0
                            districtPosition = 0
                        }
                        // Province is unchanged but the city moved, so only the district resets:
                        // (5, 0, 0) to (5, 2, 0).
                        cityPosition != options2 -> {
                            //市切换时,重置区下标
                            provincePosition = options1
                            cityPosition = options2
                            districtPosition = 0
                        }
                        else -> {
                            // Only the district moved, so all three indices are taken as reported.
                            provincePosition = options1
                            cityPosition = options2
                            districtPosition = options3
                        }
                    }

                    //更新适配器
                    pvOptions.setNPicker(
                        provinceList, provinceList[provincePosition].children,
                        provinceList[provincePosition].children[cityPosition].children
                    )
                    // setNPicker replaces the column data, so the selection is set again
                    // afterwards to keep the wheels on the indices just computed.
                    pvOptions.setSelectOptions(provincePosition, cityPosition, districtPosition)
                }
            })
            .setTitleText("选择地区")
            .setCyclic(false, false, false)//三级均不循环
            .build()
        // The first fill uses the saved indices, so the city and district columns show the
        // children of the last chosen province and city.
        pvOptions.setNPicker(
            provinceList, provinceList[provincePosition].children,
            provinceList[provincePosition].children[cityPosition].children
        )
        // Restores the highlighted entries before showing; with no earlier selection all three
        // indices are 0.
        pvOptions.setSelectOptions(provincePosition, cityPosition, districtPosition)
        pvOptions.show()
    }

    // The picked date is formatted into dateTv, whose text putData sends as the first update field
    // and setUser fills from the user's birthday.
    private fun showTimePickerView() {
        //时间选择器
        val pvTime = TimePickerBuilder(this@PersonalArchivesActivity, OnTimeSelectListener { date, _ ->
            dateTv.text = ToolUtils.dateToStrLong(date)
        }).build()
        pvTime.show()
    }

    // The callback converts the 0-based list position into the stored code: picking "本科" at
    // position 2 in educationList sets education to "3", which setUser maps back to "本科" on the
    // next load.
    private fun showPop(list: List<String>, type: Int) {
        // Does nothing while a list is already showing, so rapid taps on two rows cannot stack two
        // windows.
        if (popWindow != null) {
            //已有弹窗显示时不再弹出
            if (popWindow!!.isShowing) {
                return
            }
        }
        // A new window is built for each call; the callback captures list and type from this call,
        // so it always writes to the field whose row was tapped.
        popWindow = ChoosePersonalWindow(this, list) { _, _, position, _ ->
            when (type) {
                0 -> {
                    sex = (position + 1).toString()
                    sexTv.text = list[position]
                }
                1 -> {
                    education = (position + 1).toString()
                    educationTv.text = list[position]
                }
                2 -> {
                    workStatus = (position + 1).toString()
                    workTv.text = list[position]
                }
                3 -> {
                    maritalStatus = (position + 1).toString()
                    marriageTv.text = list[position]
                }
                4 -> {
                    courseBase = (position + 1).toString()
                    baseCourseTv.text = list[position]
                }
            }
            // Closing the window after any pick is what lets the isShowing check above allow the
            // next pop-up.
            popWindow!!.dismiss()
        }
        // Centred on the root layout, over the whole screen.
        popWindow!!.showAtLocation(ll_parent, Gravity.CENTER, 0, 0)
    }

    // Sends the current view texts and code fields in a single request, including any newly
    // uploaded photo URL in electPhoto. Fields the user never set go out as empty strings.
    private fun putData() {
        RetrofitFactory.getFactory().createService()
            .updateUserInfo(
                dateTv.text.toString(),
                addressTv.text.toString(),
                courseBase,
                education,
                electPhoto,
                maritalStatus,
                nameTv.text.toString(),
                sex,
                workStatus
            )
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespBaseInfo>(this@PersonalArchivesActivity) {
                override fun onSuccess(t: RespBaseInfo?) {
                    // On code 0 the user is refetched rather than built locally, so the cache
                    // written in getUser2 holds the server's stored values; another code shows the
                    // server message when one is present.
                    if (t != null && t.code == 0) {
                        getUser2()
                    } else if (t != null && t.message != null) {
                        toast(t.message!!)
                    }
                }

                override fun onFail(e: ApiException) {

                }
            })
    }

    // Copies the server user into App.instance.user and into the screen. Each non-null field fills
    // its view. Choice fields also fill their code field, and a known code such as education "4"
    // sets the label "硕士".
    private fun setUser() {
        RetrofitFactory.getFactory().createService().getUser()
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespUserBean>(this@PersonalArchivesActivity) {
                override fun onSuccess(t: RespUserBean?) {
                    if (t != null && t.code == 0) {
                        // Later reads use App.instance.user!!, so this assumes a code-0 response
                        // always carries data.
                        App.instance.user = t.data
                        if (App.instance.user!!.birthday != null) {
                            dateTv.text = App.instance.user!!.birthday
                        }
                        if (App.instance.user!!.city != null) {
                            addressTv.text = App.instance.user!!.city
                        }
                        // The code is stored even when it matches none of the cases below. Such a
                        // value leaves the label blank but is sent back unchanged by putData.
                        if (App.instance.user!!.courseBase != null) {
                            courseBase = App.instance.user!!.courseBase!!
                            when {
                                App.instance.user!!.courseBase.equals("1") -> baseCourseTv.text = "零基础"
                                App.instance.user!!.courseBase.equals("2") -> baseCourseTv.text = "有所接触"
                                App.instance.user!!.courseBase.equals("3") -> baseCourseTv.text = "师范专业"
                            }
                        }

                        if (App.instance.user!!.education != null) {
                            education = App.instance.user!!.education!!
                            when {
                                App.instance.user!!.education.equals("1") -> educationTv.text =
                                    "高中及以下"
                                App.instance.user!!.education.equals("2") -> educationTv.text = "大专"
                                App.instance.user!!.education.equals("3") -> educationTv.text = "本科"
                                App.instance.user!!.education.equals("4") -> educationTv.text = "硕士"
                                App.instance.user!!.education.equals("5") -> educationTv.text = "博士"
                                App.instance.user!!.education.equals("6") -> educationTv.text = "其他"
                            }
                        }

                        if (App.instance.user!!.maritalStatus != null) {
                            maritalStatus = App.instance.user!!.maritalStatus!!

                            when {
                                App.instance.user!!.maritalStatus.equals("1") -> marriageTv.text =
                                    "未婚"
                                App.instance.user!!.maritalStatus.equals("2") -> marriageTv.text =
                                    "已婚未育"
                                App.instance.user!!.maritalStatus.equals("3") -> marriageTv.text =
                                    "已婚已育"
                                App.instance.user!!.maritalStatus.equals("4") -> marriageTv.text =
                                    "保密"
                            }
                        }

                        if (App.instance.user!!.realname != null) {
                            nameTv.setText(App.instance.user!!.realname)
                        }
                        if (App.instance.user!!.sex != null) {
                            sex = App.instance.user!!.sex!!

                            if (App.instance.user!!.sex.equals("1")) {
                                sexTv.text = "男"
                            } else if (App.instance.user!!.sex.equals("2")) {
                                sexTv.text = "女"
                            }
                        }

                        if (App.instance.user!!.workStatus != null) {
                            workStatus = App.instance.user!!.workStatus!!
                            when {
                                App.instance.user!!.workStatus.equals("1") -> workTv.text = "在职"
                                App.instance.user!!.workStatus.equals("2") -> workTv.text = "学生"
                                App.instance.user!!.workStatus.equals("3") -> workTv.text =
                                    "全职妈妈"
                                App.instance.user!!.workStatus.equals("4") -> workTv.text =
                                    "目前无工作"
                            }
                        }

                        // Keeping the existing URL means a save without a new photo resends the
                        // current photo rather than clearing it.
                        if (App.instance.user!!.electPhoto != null) {
                            electPhoto = App.instance.user!!.electPhoto!!
                            val loader = GlideImageLoader()
                            loader.displayImageView(
                                this@PersonalArchivesActivity,
                                App.instance.user!!.electPhoto, addIv
                            )
                        }
                    }
                }

                override fun onFail(e: ApiException) {
                }
            })
    }

    // Runs only after a successful putData. It replaces the in-memory user, writes the same object
    // as JSON into the "jswApp" preferences under "user", and closes the screen. Because finish
    // comes only after a code-0 reply, a failed refetch leaves the screen open.
    fun getUser2() {
        RetrofitFactory.getFactory().createService().getUser()
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespUserBean>(this@PersonalArchivesActivity) {
                override fun onSuccess(t: RespUserBean?) {
                    if (t != null && t.code == 0) {
                        App.instance.user = t.data
                        SPUtils.setStringPreferences(this@PersonalArchivesActivity, "jswApp", "user", Gson().toJson(t.data).toString())
                        this@PersonalArchivesActivity.finish()
                    }
                }

                override fun onFail(e: ApiException) {
                }
            })
    }

    // Both buttons open the same single-image flow, with a square crop and compression. Both use
    // request code 188, which onActivityResult handles. The window is lifted by the navigation bar
    // height when that bar takes up room, so the buttons are not hidden behind it.
    private fun showPhotoDialog() {
        choosePhotoPopWindow = ChoosePhotoPopWindow(this, ChoosePhotoPopWindow.PopInterface { view ->
            when (view.id) {
                // Gallery branch: the user picks one image, then crops it at 1:1.
                // isSingleDirectReturn returns to this screen as soon as that one image is done.
                R.id.btn_pickphoto -> {
                    choosePhotoPopWindow?.dismiss()
                    PictureSelector.create(this@PersonalArchivesActivity)
                        .openGallery(PictureMimeType.ofImage())
                        .selectionMode(PictureConfig.SINGLE)//单选
                        .isCamera(true)//是否显示拍照按钮 true or false
                        .isGif(true)//是否显示gif图片 true or false,
                        .imageEngine(GlideEngine.createGlideEngine())// 外部传入图片加载引擎，必传项
                        .withAspectRatio(1, 1)//裁剪框比例 1:1
                        .freeStyleCropEnabled(false)//裁剪框/图片 是否可拖动 true or false
                        .isPreviewImage(false)//是否可预览图片 true or false
                        .isSingleDirectReturn(true)//PictureConfig.SINGLE模式下是否直接返回：true or false
                        .showCropFrame(true)//是否显示裁剪边框 true or false
                        .rotateEnabled(true) //裁剪是否可旋转图片 true or false
                        .isEnableCrop(true)//是否裁剪 true or false
                        .isDragFrame(true)//是否可拖动裁剪框(固定)
                        .isCompress(true)// 是否压缩 true or false
                        .minimumCompressSize(300)// 小于300kb的图片不压缩
                        .scaleEnabled(true)//裁剪缩放 true or false
                        .renameCompressFile("IMG_" + UUID.randomUUID().toString() + System.currentTimeMillis() + ".png")
                        .forResult(188)
                }
                // Camera branch: same crop and compression settings as the gallery, plus a custom
                // crop screen style in this app's colours.
                R.id.btn_takephoto -> {
                    choosePhotoPopWindow?.dismiss()
                    PictureSelector.create(this@PersonalArchivesActivity)
                        .openCamera(PictureMimeType.ofImage())
                        .selectionMode(PictureConfig.SINGLE)//单选
                        .isCamera(true)//是否显示拍照按钮 true or false
                        .isGif(true)//是否显示gif图片 true or false,
                        .setPictureCropStyle(
                            PictureCropParameterStyle(
                                ContextCompat.getColor(
                                    this,
                                    R.color.color_393a3e
                                ),
                                ContextCompat.getColor(this, R.color.color_393a3e),
                                ContextCompat.getColor(this, R.color.color_393a3e),
                                ContextCompat.getColor(this, R.color.white),
                                true
                            )
                        )
                        .isPreviewImage(false)//是否可预览图片 true or false
                        .isSingleDirectReturn(true)//PictureConfig.SINGLE模式下是否直接返回：true or false
                        .imageEngine(GlideEngine.createGlideEngine())// 外部传入图片加载引擎，必传项
                        .withAspectRatio(1, 1)//裁剪框比例 1:1
                        .freeStyleCropEnabled(false)//裁剪框/图片 是否可拖动 true or false
                        .showCropFrame(true)//是否显示裁剪边框 true or false
                        .rotateEnabled(true) //裁剪是否可旋转图片 true or false
                        .isEnableCrop(true)//是否裁剪 true or false
                        .isDragFrame(true)//是否可拖动裁剪框(固定)
                        .isCompress(true)// 是否压缩 true or false
                        .minimumCompressSize(300)// 小于300kb的图片不压缩
                        .scaleEnabled(true)//裁剪缩放 true or false
                        .renameCompressFile("IMG_" + UUID.randomUUID().toString() + System.currentTimeMillis() + ".png")
                        .forResult(188)
                }
            }
        })
        // Negative y moves the window up by the navigation bar height.
        choosePhotoPopWindow!!.showAtLocation(ll_parent, Gravity.CENTER, 0, -ToolUtils.getNavigationBarHeightIfRoom(this@PersonalArchivesActivity))
    }

    // In single selection mode the result list holds one item, so index 0 is the chosen image.
    // compressPath is used because compression is turned on in both picker branches.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            188 -> {
                if (resultCode == Activity.RESULT_OK) {
                    val selectList: List<LocalMedia> = PictureSelector.obtainMultipleResult(data)
                    // The busy dialog opens before the token request and stays open through the
                    // upload; ossTokenGet and uploadPhoto each close it on every result.
                    customeDialog?.show()
                    val filePath = selectList[0].compressPath
                    ossTokenGet(filePath)
                }
            }
            // Handled the same way as 188; neither branch of showPhotoDialog requests this code.
            909 -> {
                //获取图片选择回调
                if (resultCode == Activity.RESULT_OK) {
                    val selectList: List<LocalMedia> = PictureSelector.obtainMultipleResult(data)

                    customeDialog?.show()
                    val filePath = selectList[0].compressPath
                    ossTokenGet(filePath)
                }
            }
        }
    }

    /**
     * 获取上传所需的临时凭证
     */
    private fun ossTokenGet(filePath: String) {
        // Temporary credentials are fetched for each upload instead of being kept, so every upload
        // uses a freshly issued token.
        RetrofitFactory.getFactory().createService().ossTokenGet(0.toString())
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespOssTokenBean>(this@PersonalArchivesActivity) {
                // The four credential values are passed on as they are; any non-zero code, or a
                // null response, is treated as failure.
                override fun onSuccess(t: RespOssTokenBean?) {
                    if (t != null && t.code == 0) {
                        val accessKeyId = t.data.accessKeyId
                        val accessKeySecret = t.data.accessKeySecret
                        val securityToken = t.data.securityToken
                        val bucketName = t.data.bucketName
                        uploadPhoto(
                            filePath,
                            accessKeyId,
                            accessKeySecret,
                            securityToken,
                            bucketName
                        )
                    } else {
                        toast("获取上传信息失败")
                        customeDialog?.dismiss()
                    }
                }

                override fun onFail(e: ApiException) {
                    toast("获取上传信息失败")
                    customeDialog?.dismiss()
                }
            })
    }

    /**
     * 上传图片
     */
    fun uploadPhoto(
        filePath: String,
        accessKeyId: String,
        accessKeySecret: String,
        securityToken: String,
        bucketName: String
    ) {
        // The client is built and the request queued on the single worker thread; asyncPutObject
        // returns at once and reports back through the callback on another thread.
        mSingleThreadService.execute {
            // Connection and socket timeouts are 60 000 ms each. At most 5 requests run at once
            // and a failed request is retried up to 2 times.
            val conf = ClientConfiguration()
            conf.connectionTimeout = 60 * 1000
            conf.socketTimeout = 60 * 1000
            conf.maxConcurrentRequest = 5
            conf.maxErrorRetry = 2
            OSSLog.enableLog()
            val credentialProvider =
                OSSStsTokenCredentialProvider(accessKeyId, accessKeySecret, securityToken)
            val oss = OSSClient(
                applicationContext, RetrofitFactory.ossEndpoint(),
                credentialProvider, conf
            )
            // The object key is the file name after the last "/": "/storage/.../IMG_x.png" gives
            // "IMG_x.png", stored as "android/personal/IMG_x.png". Two files with the same name
            // would therefore share one key.
            val objectKey = filePath.substring(filePath.lastIndexOf("/") + 1)
            val put = PutObjectRequest(bucketName, "android/personal/${objectKey}", filePath)
            oss.asyncPutObject(
                put,
                object : OSSCompletedCallback<PutObjectRequest?, PutObjectResult?> {
                    override fun onSuccess(
                        request: PutObjectRequest?,
                        result: PutObjectResult?
                    ) {
                        // The callback runs off the main thread, so the dialog and image view are
                        // only touched inside runOnUiThread.
                        runOnUiThread {
                            customeDialog?.dismiss()
                            //拿到对象的objectKey
                            val objectKey2 = filePath.substring(filePath.lastIndexOf("/") + 1)
                            // Builds the public URL of the object just written from the same
                            // bucket and key. It is kept in electPhoto and shown at once, but it
                            // is saved to the profile only when putData runs.
                            val url =
                                oss.presignPublicObjectURL(bucketName, "android/personal/${objectKey2}")
                            electPhoto = url
                            val loader = GlideImageLoader()
                            loader.displayImageView(this@PersonalArchivesActivity, electPhoto, addIv)
                        }
                    }

                    // Client errors such as network failures print their stack trace; service
                    // errors log the server's error code, request id, host id and raw message. The
                    // user sees one generic failure toast either way.
                    override fun onFailure(
                        request: PutObjectRequest?,
                        clientExcepion: ClientException?,
                        serviceException: ServiceException?
                    ) {
                        clientExcepion?.printStackTrace()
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

    // Stops the worker from taking new work and closes any open dialog or pop-up before the
    // activity is torn down, so none of them outlives its window.
    override fun onDestroy() {
        mSingleThreadService.shutdown()
        if (null != customeDialog) {
            customeDialog?.dismiss()
        }
        if (null != popWindow) {
            if (popWindow!!.isShowing) {
                popWindow?.dismiss()
            }
        }
        if (null != choosePhotoPopWindow) {
            if (choosePhotoPopWindow!!.isShowing) {
                choosePhotoPopWindow?.dismiss()
            }
        }
        super.onDestroy()
    }

    // The layout whose views the synthetic import at the top accesses by id.
    override fun getContentView(): Int {
        return R.layout.activity_personal_archives
    }
}
