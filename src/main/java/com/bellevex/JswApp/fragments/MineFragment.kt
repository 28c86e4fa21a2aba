/*
 * Builds the user's personal page: the profile header, point balance, check-in icon and latest
 * shipment, with taps routed to feature screens or a share sheet. Each onResume reads the user
 * held in App.instance.user_2. With a user it fills the header and fires three network requests;
 * without one it resets the views to a logged-out state. The requests run on the IO scheduler, are
 * bound to the fragment lifecycle, and write their results to views on the main thread. The
 * shipment request stores orderId, which the logistics row later passes to LogisticsActivity.
 * Sharing goes through a permission request, a Glide bitmap load for the thumbnail, and then a
 * popup whose buttons start a share that reports back to this fragment.
 */
package com.bellevex.JswApp.fragments

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.bellevex.JswApp.App
import com.bellevex.JswApp.Glide.GlideImageLoader
import com.bellevex.JswApp.R
import com.bellevex.JswApp.activitys.ChooseOrderAddressActivity
import com.bellevex.JswApp.activitys.CollectionClassActivity
import com.bellevex.JswApp.activitys.DownLoadActivity
import com.bellevex.JswApp.activitys.FeedBackListActivity
import com.bellevex.JswApp.activitys.GuideMineActivity
import com.bellevex.JswApp.activitys.LogisticsActivity
import com.bellevex.JswApp.activitys.MyDiscountCouponActivity
import com.bellevex.JswApp.activitys.MyOrderListActivity
import com.bellevex.JswApp.activitys.PersonalActivity
import com.bellevex.JswApp.activitys.SettingActivity
import com.bellevex.JswApp.activitys.SmsLoginActivity
import com.bellevex.JswApp.activitys.WebsInfoActivity
import com.bellevex.JswApp.activitys.WechatLearningActivity
import com.bellevex.JswApp.entity.CheckLogRespBean
import com.bellevex.JswApp.entity.RespNewExpressBean
import com.bellevex.JswApp.entity.UserPointRespBean
import com.bellevex.JswApp.entity.requestbean.BaseRequestBean
import com.bellevex.JswApp.event.MainCheckItemEvent
import com.bellevex.JswApp.event.MessageEvent
import com.bellevex.JswApp.utils.MPermissionUtils
import com.bellevex.JswApp.utils.ToastUtil
import com.bellevex.JswApp.utils.ToolUtils
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.RetrofitFactory
import com.bellevex.JswApp.utils.http.exception.ApiException
import com.bellevex.JswApp.views.popwindow.ChooseShareWindow
import com.umeng.analytics.MobclickAgent
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.text.SimpleDateFormat

import jp.wasabeef.glide.transformations.RoundedCornersTransformation

import classcool_enterprise.zhixing.com.classcool_enterprise.utils.SPUtils

import kotlinx.android.synthetic.main.fragment_mine.*

import org.greenrobot.eventbus.EventBus

/**
 * Receives row clicks through onClick, which initListener registers, and share outcomes through
 * the UMShareListener methods further down.
 */
class MineFragment : BaseFragment(), UMShareListener {
    /**
     * Supplies the layout whose synthetic view properties (headerLl, nameTv, scoreTv and the
     * others) the class reads directly.
     */
    override fun getContentView(): Int {
        return R.layout.fragment_mine
    }

    override fun initView() {

    }

    override fun initData() {

    }

    /**
     * Every row goes to the same onClick. That method first sends a user with no stored login to
     * SMS login, so each row listed here needs a login before its own branch runs.
     */
    override fun initListener() {
        headerLl.setOnClickListener(this)
        voucherRl.setOnClickListener(this)
        myCollectRl.setOnClickListener(this)
        addressRl.setOnClickListener(this)
        myDownloadRl.setOnClickListener(this)
        wxRl.setOnClickListener(this)
        settingLl.setOnClickListener(this)
        myOrderRl.setOnClickListener(this)
        feedbackRl.setOnClickListener(this)
        serviceRl.setOnClickListener(this)
        myStudyRl.setOnClickListener(this)
        shareRl.setOnClickListener(this)
        logisticsLl.setOnClickListener(this)
        studentRl.setOnClickListener(this)
        teacherRl.setOnClickListener(this)
        integralLl.setOnClickListener(this)
        integralMallLl.setOnClickListener(this)
        doCardIv.setOnClickListener(this)
        activityRl.setOnClickListener(this)
    }

    /**
     * This runs on every resume, so returning from login, the profile screen or another screen
     * opened here re-renders the header, the role rows and the three network-backed sections.
     */
    override fun onResume() {
        super.onResume()
        if (App.instance.user_2 != null) {
            // Uses the bundled default avatar when photoUrl is null or empty; otherwise it loads
            // the URL circle-cropped into headerIv.
            if (App.instance.user_2?.photoUrl != null && App.instance.user_2?.photoUrl?.isNotEmpty()!!) {
                GlideImageLoader().displayCircleCrop(
                    activity,
                    App.instance.user_2?.photoUrl,
                    headerIv
                )
            } else {
                GlideImageLoader().displayCircleCrop(
                    activity,
                    R.drawable.icon_user_default,
                    headerIv
                )
            }
            nameTv.text = App.instance.user_2?.nickname
            // The greeting is set only when registerDays is present. insertDate is parsed and
            // formatted back with the same yyyy-MM-dd pattern, so a value with a time after the
            // date prints only its date part. The parse throws if insertDate does not begin with
            // that pattern.
            if (App.instance.user_2?.registerDays != null) {
                timeTv.text =
                    "从${(SimpleDateFormat("yyyy-MM-dd")).format(SimpleDateFormat("yyyy-MM-dd").parse(App.instance.user_2?.insertDate))}，我们认识" +
                            "${App.instance.user_2?.registerDays}天了"
            }
            // userType 2 and 4 both show the teacher and student question rows. Any other value,
            // including null, hides them.
            if (App.instance.user_2?.userType == 2) {
                teacherRl.visibility = View.VISIBLE
                studentRl.visibility = View.VISIBLE
            } else if (App.instance.user_2?.userType == 4) {
                teacherRl.visibility = View.VISIBLE
                studentRl.visibility = View.VISIBLE
            } else {
                teacherRl.visibility = View.GONE
                studentRl.visibility = View.GONE
            }
            // These three requests fire on each resume. Their results arrive asynchronously and in
            // no fixed order, and each one touches only its own views: the score, the check-in
            // icon, and the logistics row.
            getAppUserPointInfo()
            getJfscCheckinLog()
            // Posts MessageEvent(52, 1, null) only while the fragment is the one meant to be
            // visible. onHiddenChanged posts the same event when the fragment is shown again.
            if (userVisibleHint) {
                EventBus.getDefault().post(MessageEvent(52, 1, null))
            }
            initData()
            getNewExpressDetails()
        } else {
            // Logged-out state. It clears the greeting, hides the logistics and question rows,
            // sets the score to 0 and shows the plain check-in icon, undoing whatever an earlier
            // logged-in resume rendered.
            nameTv.text = "未登录"
            timeTv.text = ""
            logisticsLineView.visibility = View.GONE
            logisticsLl.visibility = View.GONE
            teacherRl.visibility = View.GONE
            studentRl.visibility = View.GONE
            scoreTv.text = "0"
            doCardIv.setImageResource(R.drawable.icon_docard_mine)
            GlideImageLoader().displayCircleCrop(
                activity,
                R.drawable.icon_user_default,
                headerIv
            )
        }
    }

    override fun initImmersionBar() {

    }

    /**
     * Show and hide switching does not pass through onResume, so this repeats the visibility event
     * when the fragment is unhidden while marked visible to the user.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden && userVisibleHint) {
            EventBus.getDefault().post(MessageEvent(52, 1, null))
        }
    }

    override fun onClick(v: View?) {
        // Login gate for every click. It sets loginType to 1, opens SmsLoginActivity and returns,
        // so no row action runs without a stored user.
        if (App.instance.user_2 == null) {
            App.instance.loginType = 1
            startActivity(Intent(activity, SmsLoginActivity::class.java))
            return
        }
        when (v?.id) {
            // Most branches record a Umeng analytics event id before navigating. The points, mall,
            // check-in, feedback, service, question and activity rows record none.
            R.id.headerLl -> {//个人信息
                MobclickAgent.onEvent(activity, "event284")
                startActivity(Intent(activity, PersonalActivity::class.java))
            }
            // ARouter routes by path string, so this path has to match the route declared on the
            // target screen.
            R.id.integralLl -> {//积分
                ARouter.getInstance().build("/app/integral/IntegralCenterActivity")
                    .navigation()
            }
            R.id.integralMallLl -> {//积分商城
                ARouter.getInstance().build("/app/integral/IntegralExChangeActivity")
                    .navigation()
            }
            // The check-in icon opens the same points screen as integralLl. No check-in happens
            // here.
            R.id.doCardIv -> {//打卡
                ARouter.getInstance().build("/app/integral/IntegralCenterActivity").navigation()
            }
            R.id.addressRl -> {//收货地址
                MobclickAgent.onEvent(activity, "event291")
                startActivity(Intent(activity, ChooseOrderAddressActivity::class.java))
            }
            R.id.voucherRl -> {//优惠券
                MobclickAgent.onEvent(activity, "event290")
                startActivity(
                    Intent(
                        activity,
                        MyDiscountCouponActivity::class.java
                    )
                )
            }
            R.id.logisticsLl -> {//物流
                MobclickAgent.onEvent(activity, "event289")
                // orderId is filled by getNewExpressDetails. Until that request returns data, it
                // holds the empty string from its initializer, and that value is sent as the
                // "orderId" extra.
                if (orderId != null) {
                    startActivity(
                        Intent(activity, LogisticsActivity::class.java).putExtra(
                            "orderId",
                            orderId
                        )
                    )
                }
            }
            R.id.myCollectRl -> {//我的收藏
                MobclickAgent.onEvent(activity, "event286")
                startActivity(
                    Intent(
                        activity,
                        CollectionClassActivity::class.java
                    )
                )
            }
            R.id.myOrderRl -> {//我的订单
                MobclickAgent.onEvent(activity, "event285")
                startActivity(Intent(activity, MyOrderListActivity::class.java))
            }
            R.id.myDownloadRl -> {// 我的缓存
                MobclickAgent.onEvent(activity, "event287")
                startActivity(
                    Intent(
                        activity,
                        DownLoadActivity::class.java
                    )
                )
            }
            R.id.myStudyRl -> {//我的学习
                MobclickAgent.onEvent(activity, "event288")
                // Opens no screen. It posts MainCheckItemEvent(3) on the EventBus for whichever
                // subscriber handles it.
                EventBus.getDefault().post(MainCheckItemEvent(3))
            }
            R.id.wxRl -> {//微信学习
                MobclickAgent.onEvent(activity, "event292")
                startActivity(
                    Intent(
                        activity,
                        WechatLearningActivity::class.java
                    )
                )
            }
            R.id.shareRl -> {//分享
                MobclickAgent.onEvent(activity, "event293")
                // Requests external storage read and write with request code 3 before sharing. The
                // result comes back through onRequestPermissionsResult, which hands it to
                // MPermissionUtils. A grant opens the share popup, and a denial shows a tips
                // dialog. ll_parent and the explanation text are passed along with the request.
                MPermissionUtils.requestPermissionsResult(
                    activity,
                    3,
                    arrayOf(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                    ), object : MPermissionUtils.OnPermissionListener {
                        override fun onPermissionGranted() {
                            showPhotoPop()
                        }

                        override fun onPermissionDenied() {
                            MPermissionUtils.showTipsDialog(
                                activity,
                                "开启相机、获取手机信息、读写手机存储"
                            )
                        }
                    }, ll_parent, "乐学课堂需要申请文件存储权限，以便您能分享"
                )
            }
            R.id.settingLl -> {//设置
                MobclickAgent.onEvent(activity, "event294")
                startActivity(Intent(activity, SettingActivity::class.java))
            }
            R.id.feedbackRl -> {//意见反馈
                startActivity(Intent(activity, FeedBackListActivity::class.java))
            }
            R.id.serviceRl -> {//客服
                // ACTION_DIAL only opens the dialer with the number prefilled from phoneTv, so no
                // call permission is needed. An empty phoneTv gives a bare "tel:" URI.
                startActivity(
                    Intent(
                        Intent.ACTION_DIAL,
                        Uri.parse("tel:" + requireView().findViewById<TextView>(R.id.phoneTv).text)
                    )
                )
            }
            R.id.studentRl -> {//提问学生
                ARouter.getInstance().build("/app/gather/AskStudentHallActivity").navigation()
            }
            R.id.teacherRl -> {//提问记录
                ARouter.getInstance().build("/app/gather/AskStudentRecordActivity").navigation()
            }
            R.id.activityRl -> {
                // Opens WebsInfoActivity on a web page whose query string carries the current
                // App.instance.token and a second url. The ${2} template inserts the literal 2.
                startActivity(Intent(activity, WebsInfoActivity::class.java).putExtra("webUrl","https://sgi-h5.learning.example/?token=${App.instance.token}" +
                        "&url=https://api.edu-service.example/" +
                        "&trace_cid_header=${2}"))
            }
        }
    }

    /**
     * One share popup is kept across taps. showPhotoPop builds a new one only when none exists or
     * the last one is no longer showing, and onDestroy dismisses a visible one.
     */
    private var popWindow: ChooseShareWindow? = null


    /**
     * 分享
     */
    private fun showPhotoPop() {
        // The link, title and description are fixed. Only the thumbnail is produced at run time,
        // from the bundled logo.
        val web = UMWeb("https://www.learning.example/li/index.html")
        web.setTitle("直播课程、录播课程、历年真题、预测考点、专业资料,你想要的我们都有～")
        web.setDescription("乐学班主任带您一起学习，在职场道路一起飞～")

        //Glide得到Bitmap源，作为分享缩略图
        Glide.with(this).asBitmap()
            .load(R.mipmap.icon_logo)
            .into(object : SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {

                // Runs once Glide has decoded the logo at its original size. The popup is created
                // inside this callback, so it appears only after the thumbnail is ready; if the
                // load fails, no popup opens.
                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    // The decoded bitmap is turned into bytes by ToolUtils.bitmap2Bytes and
                    // wrapped as a UMImage, which becomes the web link's thumbnail.
                    val thumb =
                        UMImage(
                            activity,
                            ToolUtils.bitmap2Bytes(
                                resource,
                                32
                            )
                        )
                    web.setThumb(thumb)
                    // Avoids stacking popups when the share row is tapped again while one is open.
                    // In that case this load finishes without showing anything new.
                    if (popWindow == null || !popWindow?.isShowing!!) {
                        popWindow = ChooseShareWindow(activity,
                            View.OnClickListener {
                                // Each of the four platform buttons starts a ShareAction with the
                                // same UMWeb and this fragment as callback, then dismisses the
                                // popup. A tap on any other id in the window does nothing.
                                when (it.id) {
                                    R.id.ll_QQFriend -> {
                                        ShareAction(activity)
                                            .setPlatform(SHARE_MEDIA.QQ)//传入平台
                                            .withMedia(web)//分享内容
                                            .setCallback(this@MineFragment)//回调监听器
                                            .share()
                                        popWindow?.dismiss()
                                    }
                                    R.id.ll_microblog -> {
                                        ShareAction(activity)
                                            .setPlatform(SHARE_MEDIA.SINA)//传入平台
                                            .withMedia(web)//分享内容
                                            .setCallback(this@MineFragment)//回调监听器
                                            .share()
                                        popWindow?.dismiss()
                                    }
                                    R.id.ll_sendWxFriend -> {
                                        ShareAction(activity)
                                            .setPlatform(SHARE_MEDIA.WEIXIN)//传入平台
                                            .withMedia(web)//分享内容
                                            .setCallback(this@MineFragment)//回调监听器
                                            .share()
                                        popWindow?.dismiss()
                                    }
                                    R.id.ll_wxCircleFriends -> {
                                        ShareAction(activity)
                                            .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)//传入平台
                                            .withMedia(web)//分享内容
                                            .setCallback(this@MineFragment)//回调监听器
                                            .share()
                                        popWindow?.dismiss()
                                    }
                                }
                            }
                        )
                        // Centres the popup over ll_parent and raises it by the height that
                        // ToolUtils reports for the navigation bar. For example, a reported height
                        // of 48 gives a y offset of -48.
                        popWindow?.showAtLocation(
                            requireView().findViewById<View>(R.id.ll_parent),
                            Gravity.CENTER, 0,
                            -ToolUtils.getNavigationBarHeightIfRoom(activity)
                        )
                    }
                }
            })
    }

    /**
     * A share starting needs no feedback. Only the result, error and cancel callbacks tell the
     * user anything.
     */
    override fun onStart(p0: SHARE_MEDIA?) {

    }

    /**
     * 物流新快递数据接口
     */
    private fun getNewExpressDetails() {
        // Loads the user's latest shipment. Code 0 with data shows and fills the logistics row,
        // and code 0 without data hides it. Any other code only toasts the server message, leaving
        // the row as it was.
        RetrofitFactory.getFactory()
            .createService()
            .getNewExpressDetails()
            .compose(bindToLifecycle<Any>())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespNewExpressBean>(activity) {
                override fun onSuccess(t: RespNewExpressBean?) {
                    if (null != t) {
                        if (t.getCode() == 0) {
                            if (null != t.getData()) {
                                //订单号
                                orderId = t.getData().orderId
                                requireView().findViewById<View>(R.id.logisticsLineView).visibility =
                                    View.VISIBLE
                                requireView().findViewById<LinearLayout>(R.id.logisticsLl).visibility =
                                    View.VISIBLE
                                // Opens the guide screen while the beginners_guide_mine flag in
                                // the jswApp preferences is still false. This method only reads
                                // the flag, so the guide opens on each resume that gets shipment
                                // data until the flag reads true.
                                if (!SPUtils.getBooleanPreference(
                                        activity!!,
                                        "jswApp",
                                        "beginners_guide_mine",
                                        false
                                    )
                                ) {
                                    startActivity(
                                        Intent(
                                            activity,
                                            GuideMineActivity::class.java
                                        )
                                    )
                                }
                                //商品图片
                                if (t.getData().order != null && t.getData().order.orderItemList != null && t.getData().order.orderItemList.isNotEmpty() && t.getData().order.orderItemList[0] != null) {
                                    //加载图片
                                    GlideImageLoader().displayRoundedCornersTransformation(
                                        activity,
                                        requireView().findViewById(R.id.logisticsIv),
                                        t.getData().order.orderItemList[0].productSkuPicture,
                                        5F,
                                        RoundedCornersTransformation.CornerType.ALL
                                    )
                                } else {
                                    // Shows the placeholder when the order or its item list is
                                    // null or empty, or when the first item is null. Otherwise the
                                    // first item's SKU picture is loaded. Both use 5F rounded
                                    // corners on all sides.
                                    GlideImageLoader().displayRoundedCornersTransformation(
                                        activity,
                                        requireView().findViewById(R.id.logisticsIv),
                                        R.drawable.icon_defoult_lodding,
                                        5F,
                                        RoundedCornersTransformation.CornerType.ALL
                                    )
                                }
                                //订单物流信息
                                requireView().findViewById<TextView>(R.id.infoTv).text =
                                    t.getData().getExpressMsg() ?: ""
                                // Status codes "0" to "7" each map to a fixed label; for example,
                                // "3" shows the signed-for text. A null or unlisted code leaves
                                // statusTv showing whatever it held before.
                                if (t.getData().getExpressStatus() != null) {
                                    when (t.getData().getExpressStatus()) {
                                        "0" -> requireView().findViewById<TextView>(R.id.statusTv).text =
                                            "包裹已打包"
                                        "1" -> requireView().findViewById<TextView>(R.id.statusTv).text =
                                            "已收件"
                                        "2" -> requireView().findViewById<TextView>(R.id.statusTv).text =
                                            "派送中"
                                        "3" -> requireView().findViewById<TextView>(R.id.statusTv).text =
                                            "签收成功"
                                        "4" -> requireView().findViewById<TextView>(R.id.statusTv).text =
                                            "签收失败"
                                        "5" -> requireView().findViewById<TextView>(R.id.statusTv).text =
                                            "揽收失败"
                                        "6" -> requireView().findViewById<TextView>(R.id.statusTv).text =
                                            "不需要快递"
                                        "7" -> requireView().findViewById<TextView>(R.id.statusTv).text =
                                            "等待快递公司揽收"
                                    }
                                }
                            } else {
                                // A successful reply with no shipment hides the row together with
                                // its divider line.
                                requireView().findViewById<View>(R.id.logisticsLineView).visibility =
                                    View.GONE
                                requireView().findViewById<LinearLayout>(R.id.logisticsLl).visibility =
                                    View.GONE
                            }
                        } else {
                            // A non-zero code only shows the server message, and only when one is
                            // present. Row visibility and orderId are not touched.
                            if (t != null && t.message != null) {
                                ToastUtil.showShort(activity, t.message)
                            }
                        }
                    }
                }

                // This override does nothing, so the logistics row and orderId keep their earlier
                // values.
                override fun onFail(e: ApiException?) {

                }
            })
    }

    /**
     * 获取当前用户积分信息接口
     */
    private fun getAppUserPointInfo() {
        // Fetches the current point balance. Only a code-0 reply changes scoreTv; other codes and
        // failures keep the last shown score.
        RetrofitFactory.getFactory().createService()
            .getAppUserPointInfo(RetrofitFactory.getBody(BaseRequestBean("")))
            .compose(bindToLifecycle<Any>())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<UserPointRespBean>(activity) {
                override fun onSuccess(t: UserPointRespBean?) {
                    if (t != null && t.code == 0) {
                        if (t.data != null) {
                            // Caps the display at five digits. For example, 99999 is shown as is,
                            // while 100000 is shown as "99999+".
                            if (t.data.pointNum > 99999) {
                                requireView().findViewById<TextView>(R.id.scoreTv).text =
                                    "99999+"
                            } else {
                                requireView().findViewById<TextView>(R.id.scoreTv).text =
                                    t.data.pointNum.toString()
                            }
                        } else {
                            // A code-0 reply without data counts as zero points.
                            requireView().findViewById<TextView>(R.id.scoreTv).text =
                                "0"
                        }
                    }
                }

                override fun onFail(e: ApiException?) {

                }
            })
    }

    /**
     * 签到接口
     */
    private fun getJfscCheckinLog() {
        // Fetches the check-in log to choose which check-in icon to show. Only a code-0 reply with
        // a non-blank isContinuous value changes the icon.
        RetrofitFactory.getFactory().createService()
            .getJfscCheckinLog()
            .compose(bindToLifecycle<Any>())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<CheckLogRespBean>(activity) {
                override fun onSuccess(t: CheckLogRespBean?) {
                    if (t != null && t.code == 0 && t.data != null && !t.data.isContinuous()
                            .isNullOrBlank()
                    ) {
                        // "1" or "2" shows the already-checked-in icon, and any other non-blank
                        // value shows the plain card icon. A null or blank value leaves the icon
                        // as it was.
                        if (t.data.isContinuous() == "1" || t.data.isContinuous() == "2") {
                            requireView().findViewById<ImageView>(R.id.doCardIv)
                                .setImageResource(R.drawable.icon_has_do_card)
                        } else {
                            requireView().findViewById<ImageView>(R.id.doCardIv)
                                .setImageResource(R.drawable.icon_card_bg)
                        }
                    }
                }

                override fun onFail(e: ApiException?) {

                }
            })
    }

    /**
     * Called by the share SDK when a ShareAction started from the popup completes.
     */
    override fun onResult(p0: SHARE_MEDIA?) {
        ToastUtil.showShort(activity, "分享成功")
    }

    override fun onError(p0: SHARE_MEDIA?, p1: Throwable?) {
        // Hides the soft keyboard on ll_parent before reporting the failure. The cancel callback
        // below does the same.
        ToolUtils.HideKeyboard(ll_parent)
        ToastUtil.showShort(activity, "分享失败")
    }

    override fun onCancel(p0: SHARE_MEDIA?) {
        ToolUtils.HideKeyboard(ll_parent)
        ToastUtil.showShort(activity, "取消了分享")
    }

    /**
     * Permission results for the share request arrive here. They are handed to MPermissionUtils,
     * the same helper that made the request in the share branch.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        MPermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * Passes activity results to UMShareAPI, so shares that finish through an activity result can
     * reach this fragment's listener methods.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        UMShareAPI.get(activity)
            .onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Order id of the latest shipment. Only getNewExpressDetails sets it, and only the logistics
     * click reads it. It starts empty.
     */
    private var orderId: String = ""

    override fun onDestroy() {
        super.onDestroy()
        // Dismisses a share popup that is still visible so it does not stay attached to the window
        // after the fragment is destroyed.
        if (popWindow != null && popWindow?.isShowing!!) {
            popWindow?.dismiss()
        }
    }
}
