/*
 * Shows a course's detail screen with three tabs and a row of bottom actions, keyed by a skuId
 * read from the launching intent or from later events. Each network call runs on the IO scheduler
 * and hands its result on the main thread to an observer class that receives this activity, so
 * fields such as courseBean, spuType, actFlag, hasAddress and price are filled outside this class
 * and then read by the click handlers. Taps lead to login, order submission (plain or upgrade),
 * joining a zero-price course, the class page, collecting, or sharing. EventBus events after
 * payment, login, a class change or a SKU change trigger fresh queries; registration happens in
 * initView and is undone in onDestroy.
 */
package com.bellevex.JswApp.activitys

import android.Manifest
import android.animation.Animator
import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import classcool_enterprise.zhixing.com.classcool_enterprise.adapter.PagerFragmentAdapter

import com.bumptech.glide.Glide
import com.google.android.material.appbar.AppBarLayout
import com.bellevex.JswApp.App
import com.bellevex.JswApp.R
import com.bellevex.JswApp.entity.RespClassDetailBean
import com.bellevex.JswApp.event.ChangeClassEvent
import com.bellevex.JswApp.event.CourseDetailSkuRefreshEvent
import com.bellevex.JswApp.event.LoginSuccessEvent
import com.bellevex.JswApp.event.PaySuccessEvent
import com.bellevex.JswApp.fragments.CourseAnswerFragment
import com.bellevex.JswApp.fragments.CourseDescriptionFragment
import com.bellevex.JswApp.fragments.CourseTasksFragment
import com.bellevex.JswApp.utils.ActicitvCountDownTimer
import com.bellevex.JswApp.utils.ButtonUtils
import com.bellevex.JswApp.utils.MPermissionUtils
import com.bellevex.JswApp.utils.ToastUtil
import com.bellevex.JswApp.utils.ToolUtils
import com.bellevex.JswApp.utils.http.RetrofitFactory
import com.bellevex.JswApp.views.popwindow.ChooseNormalWindow
import com.bellevex.JswApp.views.popwindow.ChooseShareWindow
import com.bellevex.JswApp.views.popwindow.FreeClassALertWindow
import com.umeng.analytics.MobclickAgent
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMWeb

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_course_detail.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Also serves as its own UMShareListener: the share target built in showPhotoPop receives this
 * activity, and the share callbacks at the bottom only show toasts.
 */
class CourseDetailActivity : BaseActivity(), UMShareListener {
    /**
     * Tab titles, in the same order as the fragments added to fragmentList in initView;
     * PagerFragmentAdapter takes both, so the two must stay the same length and order.
     */
    private var tabList = arrayOf("介绍", "课表", "答疑")
    private val fragmentList = ArrayList<Fragment>()
    var courseDescriptionFragment: CourseDescriptionFragment? = null
    var courseTaskFragment: CourseTasksFragment? = null
    var courseAnswerFragment: CourseAnswerFragment? = null
    private var popAct: ChooseNormalWindow? = null
    var popWindow: ChooseShareWindow? = null
    /**
     * Current SKU; set from the intent in initData, from setData, or from
     * CourseDetailSkuRefreshEvent, and sent with every request and analytics event.
     */
    var skuId = ""
    var spuId = ""
    /**
     * Sent to SubmitOrderActivity only on the upgrade path in buyToUpdate, together with price.
     */
    var baseSkuId = ""
    /**
     * When true, a tap on tv_buy returns at once, before the analytics event or any login check.
     */
    var shelfFlag = false
    var hasAddress = false
    /**
     * Sent with the order as actFlag, makes a login trigger a detail reload, and decides whether
     * layoutActicitBottom is shown in the app bar listener.
     */
    var actFlag = false
    var buyFlag = false
    /**
     * Starts at 2, so the first collect tap sends "1"; the collectLl branch sends "2" only while
     * collectType is 1.
     */
    var collectType = 2
    /**
     * Null until a detail response arrives; setCollect does nothing and the buy handlers skip the
     * SKU popup while it is null.
     */
    var courseBean: RespClassDetailBean.DataBean? = null
    /**
     * Both timers are only cancelled and set to null here, in onDestroy; they are assigned
     * elsewhere.
     */
    var countDownTimer: ActicitvCountDownTimer? = null
    var countDownTimer1: ActicitvCountDownTimer? = null
    var spuType = ""
    var actPrice = ""
    /**
     * The first tap on tv_buy or imageSubmit clears this and returns, so checkout starts only on a
     * later tap.
     */
    var isFirst = true
    /**
     * Passed as "price" only by buyToUpdate; stays "0" unless something else assigns it.
     */
    var price = "0"
    private var popWindowFree: FreeClassALertWindow? = null
    override fun getContentView(): Int {
        return R.layout.activity_course_detail;
    }

    override fun initView() {
        // Registered here and unregistered in onDestroy; the four @Subscribe methods below receive
        // events only between these two calls.
        EventBus.getDefault().register(this)
        setTitle("课程详情")
        isVisibleBack(true)
        iv_right.visibility = View.VISIBLE
        iv_right.setImageResource(R.drawable.icon_share2)
        courseTaskFragment = CourseTasksFragment()
        courseDescriptionFragment = CourseDescriptionFragment()
        courseAnswerFragment = CourseAnswerFragment()
        // Description, tasks, answers: positions 0, 1 and 2 match tabList and the event ids chosen
        // in onPageSelected.
        fragmentList.add(courseDescriptionFragment!!)
        fragmentList.add(courseTaskFragment!!)
        fragmentList.add(courseAnswerFragment!!)
        vp_courseDetial.adapter = PagerFragmentAdapter(supportFragmentManager, fragmentList, tabList)
        tab_courseDetial.setupWithViewPager(vp_courseDetial)
        // Both controls start disabled; within this class tv_buy is only ever set to disabled
        // again, in onCourseDetailSkuRefreshEvent.
        tv_buy.isEnabled = false
        updateLl.isEnabled = false
    }

    override fun initListener() {
        iv_right.setOnClickListener(this)
        tv_buy.setOnClickListener(this)
        collectLl.setOnClickListener(this)
        goTv.setOnClickListener(this)
        updateLl.setOnClickListener(this)
        imageSubmit.setOnClickListener(this)
        layoutActPri.setOnClickListener(this)
        vp_courseDetial.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // Logs one analytics event per tab, tagged with the current skuId; any position beyond
            // 2 logs nothing.
            override fun onPageSelected(position: Int) {
                val paramMap = HashMap<String, String>()
                paramMap["skuid"] = skuId
                when (position) {
                    0 -> {
                        MobclickAgent.onEvent(this@CourseDetailActivity, "event030", paramMap)
                    }
                    1 -> {
                        MobclickAgent.onEvent(this@CourseDetailActivity, "event031", paramMap)
                    }
                    2 -> {
                        MobclickAgent.onEvent(this@CourseDetailActivity, "event032", paramMap)
                    }
                }
            }
        })


    }

    override fun initData() {
        // Without a "skuId" extra no detail request is made; if the extra exists but holds null,
        // the !! throws.
        if (intent.hasExtra("skuId")) {
            skuId = intent.getStringExtra("skuId")!!
            getDetail(skuId, false)
        }
    }

    override fun onClick(v: View?) {
        // A global debounce applied before any branch; some branches below also make a per-view
        // check with their own id.
        if (ButtonUtils.isFastDoubleClick()) {
            return
        }
        when (v?.id) {
            //升级课程
            R.id.updateLl -> {
                //埋点
                val paramMap = HashMap<String, String>()
                paramMap["skuid"] = skuId
                MobclickAgent.onEvent(this, "event037", paramMap)
                buyToUpdate()
            }
            //报名购买
            R.id.tv_buy -> {
                // An item flagged by shelfFlag cannot be bought from this button at all.
                if (shelfFlag) {
                    return
                }
                //埋点
                val paramMap = HashMap<String, String>()
                paramMap["skuid"] = skuId
                MobclickAgent.onEvent(this, "event037", paramMap)
                // Second debounce keyed on tv_buy, made after the analytics event is already sent.
                if (ButtonUtils.isFastDoubleClick(R.id.tv_buy)) {
                    return
                }
                if (App.instance.user_2 == null) {
                    App.instance.loginType = 1
                    startActivity(Intent(this, SmsLoginActivity::class.java).putExtra("from", "CourseDetailActivity"))
                    return
                }
                // The first tap only opens the SKU picker in the description fragment and clears
                // isFirst. If courseBean is still null no picker appears, but isFirst is cleared
                // anyway, so the next tap goes straight to checkout.
                if (isFirst && courseDescriptionFragment != null) {
                    isFirst = false
                    if (null != courseBean) {
                        courseDescriptionFragment!!.showSkuPop()
                    }
                    return
                }
                // spuType "8" joins directly through joinZeroPcourse, and signUp is skipped; every
                // other type goes through signUp.
                if (spuType == "8") {
                    joinZeroPcourse()
                } else {
                    signUp()
                }
            }
            //分享
            R.id.iv_right -> {
                //埋点
                val paramMap = HashMap<String, String>()
                paramMap["skuid"] = skuId
                MobclickAgent.onEvent(this, "event029", paramMap)
                // Request code 3 must match the code MPermissionUtils sees in
                // onRequestPermissionsResult below; once storage access is granted the share popup
                // is built.
                MPermissionUtils.requestPermissionsResult(this, 3,
                        arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE), object : MPermissionUtils.OnPermissionListener {
                    override fun onPermissionGranted() {
                        showPhotoPop()
                    }

                    override fun onPermissionDenied() {
                        MPermissionUtils.showTipsDialog(this@CourseDetailActivity, "开启相机、获取手机信息、读写手机存储")
                    }
                }, this.ll_parent, "本应用需要申请文件存储权限，以便您能分享")
            }
            R.id.imageSubmit -> {
                if (ButtonUtils.isFastDoubleClick(R.id.imageSubmit)) {
                    return
                }
                if (App.instance.user_2 == null) {
                    App.instance.loginType = 1
                    startActivity(Intent(this, SmsLoginActivity::class.java).putExtra("from", "CourseDetailActivity"))
                    return
                }
                //立即报名
                if (isFirst && courseDescriptionFragment != null) {
                    isFirst = false
                    if (null != courseBean) {
                        courseDescriptionFragment!!.showSkuPop()
                    }
                    return
                }
                // Unlike tv_buy, this path checks neither shelfFlag nor spuType "8" and always
                // ends in signUp.
                signUp()
            }
            R.id.goTv -> {//去上课
                //埋点
                val paramMap = HashMap<String, String>()
                paramMap["skuid"] = skuId
                MobclickAgent.onEvent(this, "event038", paramMap)
                // Debounce keyed on the tv_buy id rather than on goTv.
                if (ButtonUtils.isFastDoubleClick(R.id.tv_buy)) {
                    return
                }
                if (App.instance.user_2 == null) {
                    App.instance.loginType = 1
                    startActivity(Intent(this, SmsLoginActivity::class.java).putExtra("from", "CourseDetailActivity"))
                    return
                }
                startActivity(Intent(this, MyClassDetailActivity::class.java).putExtra("skuId", skuId).putExtra("spuType", spuType))
            }
            //收藏
            R.id.collectLl -> {
                //埋点
                val paramMap = HashMap<String, String>()
                paramMap["skuid"] = skuId
                MobclickAgent.onEvent(this, "event036", paramMap)
                if (ButtonUtils.isFastDoubleClick(R.id.collectLl)) {
                    return
                }
                if (App.instance.user_2 == null) {
                    App.instance.loginType = 1
                    startActivity(Intent(this, SmsLoginActivity::class.java))
                    return
                }
                // Example: with collectType 1 the request sends "2"; with 2 (the default) or any
                // other value it sends "1".
                if (collectType == 1) {
                    setCollect("2")
                } else {
                    setCollect("1")
                }
            }
            R.id.layoutActPri -> {
                showActPop()
            }
        }
    }

    fun showActPop() {
        // A two-button confirm dialog; its click listener tells the buttons apart by raw view ids,
        // and only the second one also sets loginType and opens SmsLoginActivity.
        popAct = ChooseNormalWindow(this as Activity, "登录后即可查看您的专属优惠价格哦", "再逛逛", (ContextCompat.getColor(this, R.color.color_666666)), "立即登录", (ContextCompat.getColor(this, R.color.color_FF4E00)), false, View.OnClickListener { view ->
            when (view.id) {
                //再逛逛
                2131297188 -> {
                    popAct?.dismiss()
                }
                //立即登录
                2131297664 -> {
                    popAct?.dismiss()
                    App.instance.loginType = 1
                    startActivity(Intent(this, SmsLoginActivity::class.java).putExtra("from", "CourseDetailActivity"))
                }
            }
        })
        popAct?.showAtLocation(ll_parent, Gravity.CENTER, 0, 0)
    }

    /**
     * Upgrade checkout: same login gate as signUp, but it also sends price, baseSkuId and
     * updateClass=true; any exception while building or starting the intent is only printed.
     */
    fun buyToUpdate() {
        try {
            //检测当前用户时候登录
            if (App.instance.user_2 == null) {
                App.instance.loginType = 1
                startActivity(Intent(this, SmsLoginActivity::class.java).putExtra("from", "CourseDetailActivity"))
                return
            }
            startActivity(Intent(this, SubmitOrderActivity::class.java)
                    .putExtra("courseInfo", courseBean)
                    .putExtra("price", price)
                    .putExtra("baseSkuId", baseSkuId)
                    .putExtra("hasAddress", hasAddress)
                    .putExtra("updateClass", true)
                    .putExtra("skuId", skuId)
                    .putExtra("actFlag", actFlag)
                    .putExtra("actPrice", actPrice))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The isSelectToBuy flag is not used here but is carried into CourseDetailGetDetailObserver,
     * which is where the response is applied to this activity.
     */
    private fun getDetail(skuId: String, isSelectToBuy: Boolean) {
        RetrofitFactory.getFactory().createService()
                .getAppSkuDetail(skuId)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(CourseDetailGetDetailObserver(this, skuId, isSelectToBuy))
    }

    /**
     * An empty or null token is sent as an empty string, never as null; the "2" is passed through
     * unchanged.
     */
    internal fun getSkuActivityConfig(actId: String, skuId: String, data: RespClassDetailBean.DataBean, isSelectToBuy: Boolean) {
        RetrofitFactory.getFactory().createService()
                .getSkuActivityConfig(actId, skuId, "2", if (TextUtils.isEmpty(App.instance.token)) "" else App.instance.token!!)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(CourseDetailSkuActivityConfigObserver(this, data, isSelectToBuy))
    }

    /**
     * Result goes to CourseDetailVipSkuObserver, which is given the isSelectToBuy flag.
     */
    internal fun getVipSku(skuId: String, isSelectToBuy: Boolean) {
        RetrofitFactory.getFactory().createService()
                .getVipSku(skuId)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(CourseDetailVipSkuObserver(this, isSelectToBuy))
    }

    /**
     * Does nothing until courseBean is loaded.
     */
    private fun setCollect(praise: String) {
        val bean = courseBean ?: return
        // praise is the "1" or "2" chosen in the collectLl branch; the spuType comes from the
        // loaded bean, not from the spuType field.
        RetrofitFactory.getFactory().createService()
                .userCollectClass(praise, skuId, "2", "", "2", bean.spuType)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(CollectObserver(this, praise))
    }

    /**
     * Used for spuType "8" from tv_buy and from the SKU refresh event; the response is handled by
     * JoinZeroObserver.
     */
    fun joinZeroPcourse() {
        RetrofitFactory.getFactory().createService()
                .joinZeroPcourse(skuId)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(JoinZeroObserver(this))
    }

    /**
     * When the popup's animation ends, the popup is dismissed, the purchase status is queried
     * again, and the bottom bar switches to showing only goTv with the orange background.
     */
    internal fun showClassALertWindow() {
        popWindowFree = FreeClassALertWindow(this, object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {

            }

            override fun onAnimationEnd(animation: Animator) {
                popWindowFree?.dismiss()
                isBySku(false)
                goTv.visibility = View.VISIBLE
                collectLl.visibility = View.GONE
                tv_buy.visibility = View.GONE
                goTv.background = ContextCompat.getDrawable(this@CourseDetailActivity, R.color.color_FA911B)
            }

            override fun onAnimationCancel(animation: Animator) {

            }

            override fun onAnimationStart(animation: Animator) {

            }
        })
        popWindowFree?.showAtLocation(ll_parent, Gravity.CENTER, 0, 0)
        // One second after the popup is shown, message 1 asks the handler to end its animation if
        // the popup is still showing.
        handler.sendEmptyMessageDelayed(1, 1000)

    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity.
     * onDestroy clears its messages, so a pending message 1 cannot reach a popup that has been
     * dismissed.
     */
    private var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                1 -> {
                    // The isShowing check covers the case where the popup was already dismissed
                    // before the one-second delay ran out.
                    if (popWindowFree != null && popWindowFree!!.isShowing) {
                        popWindowFree!!.animatorEnd();
                    }
                }
            }
        }
    }

    private fun showPhotoPop() {
        // Each path segment falls back to an empty string when courseBean is null, so a share can
        // still be built before details load; the same link is passed both inside the UMWeb and as
        // PhotoTarget's last argument.
        val target = PhotoTarget(null, this, UMWeb("https://m.course-share.example/#/clazzCourseDetail/${courseBean?.id
                ?: ""}/${courseBean?.spuId
                ?: ""}/${courseBean?.spuType
                ?: ""}").apply {
            setTitle("我发现了一个不错的课程，进来看看吧～")
            setDescription(courseBean?.skuName ?: "")
        }, "https://m.course-share.example/#/clazzCourseDetail/${courseBean?.id
                ?: ""}/${courseBean?.spuId
                ?: ""}/${courseBean?.spuType
                ?: ""}")
        // Loads the course image as a bitmap, or the app logo when there is no bean or image, into
        // PhotoTarget, which receives this activity and the share link.
        Glide.with(this)
                .asBitmap()
                .load(courseBean?.image ?: R.mipmap.icon_logo)
                .into(target)
    }

    /**
     * Refreshes whether the current skuId has been bought; called after payment, after login,
     * after a class change and when the free-class animation ends.
     */
    internal fun isBySku(isSelectToBuy: Boolean) {
        RetrofitFactory.getFactory().createService()
                .isBySku(skuId)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(CourseDetailIsBySkuObserver(this, isSelectToBuy))
    }

    /**
     * Checks whether the current skuId is collected; the response goes to
     * CourseDetailSkuCollectionObserver.
     */
    internal fun isSkuCollection() {
        RetrofitFactory.getFactory().createService()
                .isSkuCollection(skuId)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(CourseDetailSkuCollectionObserver(this))
    }

    override fun onStart(p0: SHARE_MEDIA?) {
    }

    /**
     * Only the outcome is reported as a toast; onStart does nothing.
     */
    override fun onResult(p0: SHARE_MEDIA?) {
        ToastUtil.showShort(this, "分享成功")
    }

    override fun onCancel(p0: SHARE_MEDIA?) {
        ToolUtils.HideKeyboard(ll_parent)
        ToastUtil.showShort(this, "取消了分享")
    }

    override fun onError(p0: SHARE_MEDIA?, p1: Throwable?) {
        ToastUtil.showShort(this, "分享失败")
    }

    /**
     * Forwards the result so MPermissionUtils can call the OnPermissionListener passed in the
     * share branch.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        MPermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * Hands results to UMShareAPI, through which the share SDK returns its outcome to the
     * UMShareListener methods above.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Replaces the current SKU and reloads its details with isSelectToBuy false.
     */
    fun setData(skuId: String) {
        this.skuId = skuId
        getDetail(skuId, false)
    }

    fun signUp() {
        //检测当前用户时候登录
        if (App.instance.user_2 == null) {
            App.instance.loginType = 1
            startActivity(Intent(this, SmsLoginActivity::class.java).putExtra("from", "CourseDetailActivity"))
            return
        }
        // A visible updateLl switches checkout to the upgrade order; otherwise the order goes
        // without price, baseSkuId or the upgrade flag.
        if (updateLl.visibility == View.VISIBLE) {
            buyToUpdate()
        } else {
            startActivity(Intent(this, SubmitOrderActivity::class.java)
                    .putExtra("courseInfo", courseBean)
                    .putExtra("skuId", skuId)
                    .putExtra("hasAddress", hasAddress)
                    .putExtra("actFlag", actFlag)
                    .putExtra("actPrice", actPrice))
        }
    }

    /**
     * Does the same as the goTv branch without the debounce check, so callers outside the click
     * handler can open the class page.
     */
    fun goToDetail() {
        //埋点
        val paramMap = HashMap<String, String>()
        paramMap["skuid"] = skuId
        MobclickAgent.onEvent(this, "event038", paramMap)
        //检测当前用户时候登录
        if (App.instance.user_2 == null) {
            App.instance.loginType = 1
            startActivity(Intent(this, SmsLoginActivity::class.java).putExtra("from", "CourseDetailActivity"))
            return
        }
        startActivity(Intent(this, MyClassDetailActivity::class.java).putExtra("skuId", skuId).putExtra("spuType", spuType))

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPaySuccessEvent(paySuccessEvent: PaySuccessEvent) {
        isBySku(false)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginSuccessEvent(cessEvent: LoginSuccessEvent) {
        // Details are fetched again only when actFlag is set; purchase and collection status are
        // refreshed on every login.
        if (actFlag) {
            getDetail(skuId, false)
        }
        this.isBySku(false)
        this.isSkuCollection()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onChangeClassEvent(cessEvent: ChangeClassEvent) {
        this.isBySku(false)
        this.isSkuCollection()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCourseDetailSkuRefreshEvent(event: CourseDetailSkuRefreshEvent) {
        /**
         * 零元课程独有处理
         */
        if (spuType == "8") {
            joinZeroPcourse()
        } else {
            // tv_buy is disabled before the new SKU loads; it is re-enabled by the code that
            // handles the response, not here.
            tv_buy.isEnabled = false
            skuId = event.id
            // Example: with spuType "12", isSelectToBuy is true whatever event.isBuy says; with
            // spuType "5" and isBuy false, it is false.
            getDetail(event.id, if (spuType == "12") true else event.isBuy)
        }
    }

    /**
     * Timers are cancelled and nulled, the share and free-class popups are dismissed, and pending
     * handler messages are removed before super.onDestroy, so none of them outlive the activity.
     */
    override fun onDestroy() {
        handler.removeCallbacksAndMessages(null)
        if (popWindowFree != null && popWindowFree!!.isShowing) {
            popWindowFree!!.dismiss()
        }
        if (popWindow != null) {
            if (popWindow!!.isShowing && popWindow != null) {
                popWindow!!.dismiss()
            }
        }
        if (countDownTimer != null) {
            countDownTimer!!.cancel()
            countDownTimer = null
        }
        if (countDownTimer1 != null) {
            countDownTimer1!!.cancel()
            countDownTimer1 = null
        }
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    private var animaltorFlag = false

    /**
     * Shows or hides layoutActicitBottom as the app bar moves: hidden when expanded, shown when
     * collapsed only if actFlag is set. While in between, it is hidden only when the last edge
     * reached was collapsed and actFlag is set. The lookup can return null, hence the ?. calls.
     */
    private fun setAppBarOffLister() {
        appbar.addOnOffsetChangedListener(object : AppBarStateChangeListener() {
            override fun onStateChanged(appBarLayout: AppBarLayout?, state: State?) {
                when (state) {
                    State.EXPANDED -> {
                        //展开状态
                        offState = true
                        if (actFlag) {
                            val layout = findViewById<LinearLayout>(R.id.layoutActicitBottom)
                            layout?.visibility = View.GONE
                        }
                    }
                    State.COLLAPSED -> {//折叠状态
                        offState = false
                        if (actFlag) {
                            val layout = findViewById<LinearLayout>(R.id.layoutActicitBottom)
                            layout?.visibility = View.VISIBLE
                        } else {
                            val layout = findViewById<LinearLayout>(R.id.layoutActicitBottom)
                            layout?.visibility = View.GONE
                        }
                    }
                    else -> {
                        if (offState) {
                            //中间状态
                        } else {
                            if (actFlag) {
                                val layout = findViewById<LinearLayout>(R.id.layoutActicitBottom)
                                layout?.visibility = View.GONE
                            }
                        }
                    }
                }
            }
        })
    }

    /**
     * True after the last EXPANDED state and false after COLLAPSED; the in-between branch uses it
     * to tell which edge the bar is leaving.
     */
    private var offState = true

    /**
     * Turns raw app bar offsets into three states and calls onStateChanged only when the state
     * changes, not on every offset.
     */
    abstract class AppBarStateChangeListener : AppBarLayout.OnOffsetChangedListener {

        enum class State {
            EXPANDED,
            COLLAPSED,
            IDLE
        }

        /**
         * Starts at IDLE, so the first offset of 0 reports EXPANDED right away.
         */
        private var mCurrentState = State.IDLE

        /**
         * Example: with totalScrollRange 300, offset 0 gives EXPANDED, -150 gives IDLE, and -300
         * gives COLLAPSED; a second -150 in a row fires nothing.
         */
        override fun onOffsetChanged(appBarLayout: AppBarLayout, i: Int) {
            when {
                i == 0 -> {
                    if (mCurrentState != State.EXPANDED) {
                        onStateChanged(appBarLayout, State.EXPANDED)
                    }
                    mCurrentState = State.EXPANDED
                }
                // The check uses >= so that an overshoot past the full range still counts as
                // collapsed; because the i == 0 case is tested first, a range of 0 always reports
                // EXPANDED.
                Math.abs(i) >= appBarLayout.totalScrollRange -> {
                    if (mCurrentState != State.COLLAPSED) {
                        onStateChanged(appBarLayout, State.COLLAPSED)
                    }
                    mCurrentState = State.COLLAPSED
                }
                else -> {
                    if (mCurrentState != State.IDLE) {
                        onStateChanged(appBarLayout, State.IDLE)
                    }
                    mCurrentState = State.IDLE
                }
            }
        }

        /**
         * Called with the new state only; the nullable types allow null, though onOffsetChanged
         * never passes it.
         */
        abstract fun onStateChanged(appBarLayout: AppBarLayout?, state: State?)
    }
}
