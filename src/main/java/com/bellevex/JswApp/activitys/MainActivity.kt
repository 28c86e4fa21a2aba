/*
 * Hosts the main screen: five tab fragments share the ll_main container, a bottom bar switches
 * between them, and a draggable floating logo opens a web page. selectTab hides every fragment it
 * has created, then adds or shows the chosen one in one transaction. It stores the index in
 * selindex so onSaveInstanceState and onCreate can bring the same tab back. Each switch starts a
 * coupon-popup chain: a send-popup request, then an expiry-popup request if there is nothing to
 * send. EventBus network events pause or resume cached downloads according to stored preferences
 * and start uploading stored progress records one at a time through handler.
 */
package com.bellevex.JswApp.activitys

import android.annotation.SuppressLint
import android.content.Intent
import android.content.IntentFilter
import android.graphics.drawable.AnimationDrawable
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

import classcool_enterprise.zhixing.com.classcool_enterprise.utils.SPUtils

import com.arialyy.aria.core.Aria
import com.bellevex.JswApp.App
import com.bellevex.JswApp.NetBroadcastReceiver
import com.bellevex.JswApp.R
import com.bellevex.JswApp.entity.CouponBean
import com.bellevex.JswApp.entity.RecordProgressEntity
import com.bellevex.JswApp.entity.RespBaseInfo
import com.bellevex.JswApp.event.MainCheckItemEvent
import com.bellevex.JswApp.event.NetEvent
import com.bellevex.JswApp.event.UpdateExpirePopStatusEvent
import com.bellevex.JswApp.event.UpdateSendPopStatusEvent
import com.bellevex.JswApp.fragments.CourseFragment
import com.bellevex.JswApp.fragments.ExercisesFragment
import com.bellevex.JswApp.fragments.MainFragment
import com.bellevex.JswApp.fragments.MineFragment
import com.bellevex.JswApp.fragments.SayFragment
import com.bellevex.JswApp.greenDao.DownLoadEntityDao
import com.bellevex.JswApp.greenDao.RecordProgressEntityDao
import com.bellevex.JswApp.utils.AppManager
import com.bellevex.JswApp.utils.MPermissionUtils
import com.bellevex.JswApp.utils.NetUtil
import com.bellevex.JswApp.utils.ToastUtil
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.RetrofitFactory
import com.bellevex.JswApp.utils.http.exception.ApiException
import com.bellevex.TVideos.fragments.dialog.CouponExpireFragment
import com.bellevex.TVideos.fragments.dialog.CouponExpireListFragment
import com.bellevex.TVideos.fragments.dialog.CouponSendFragment
import com.bellevex.TVideos.fragments.dialog.CouponSendListFragment
import com.umeng.analytics.MobclickAgent
import com.umeng.socialize.UMShareAPI

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MainActivity : BaseActivity(), View.OnClickListener {

    /**
     * Fragment tags indexed by tab position (0 home, 1 exercises, 2 say, 3 course, 4 mine).
     * selectTab adds each fragment under FRAGMENT_TAG[position], and onCreate uses the same tags
     * to find restored fragments, so the order must match the positions in selectTab.
     */
    private val FRAGMENT_TAG = arrayOf(
            "homePageFragment",
            "exercisesFragment",
            "sayFragment",
            "courseFragment",
            "mineFragment"
    )
    /**
     * Bundle key under which onSaveInstanceState stores selindex and onCreate reads it back.
     */
    private val PRV_SELINDEX = "PREV_SELINDEX"
    /**
     * Time of the back press that last showed the exit toast. It starts at 0, so the first press
     * is always more than 2000 ms later and only shows the toast.
     */
    private var firstTime: Long = 0
    /**
     * Set in onCreate and force-unwrapped by every tab switch, so selectTab callers must run after
     * onCreate.
     */
    private var fragmentManager: FragmentManager? = null
    /**
     * Tab fragments are null until their tab is first selected, or until onCreate finds a restored
     * one by tag. selectTab uses null to choose between add and show, and hideFragments skips null
     * ones.
     */
    private var homePageFragment: MainFragment? = null
    private var exercisesFragment: ExercisesFragment? = null
    private var sayFragment: SayFragment? = null
    private var courseFragment: CourseFragment? = null
    private var mineFragment: MineFragment? = null
    private var netBroadcastReceiver: NetBroadcastReceiver? = null
    /**
     * Drag state for the floating logo. lastX/lastY hold the raw position of the previous touch
     * event. left/top/right/bottom hold the bounds computed on the last ACTION_MOVE, which
     * ACTION_UP reuses when it snaps the logo to a side.
     */
    var lastX: Int = 0
    var lastY: Int = 0
    var left: Int = 0
    var bottom: Int = 0
    var right: Int = 0
    var top: Int = 0
    /**
     * Becomes true once a single move step exceeds 10 px. ACTION_UP returns it: true consumes the
     * release so no click fires after a drag, and false lets a plain tap reach onClick.
     */
    private var hasChange: Boolean = false
    var singleThreadExecutor: ExecutorService? = null
    /**
     * Main-thread handler that drives the upload chain. Each message carries one
     * RecordProgressEntity in obj and uploads it; messages with a null obj do nothing. Messages
     * come from onNetEvent and from the success path of addUserCourseActionLog.
     */
    var handler = @SuppressLint("HandlerLeak")
    object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.obj != null) {
                addUserCourseActionLog(msg.obj as RecordProgressEntity)
            }
        }
    }

    /**
     * The only view setup here is the network receiver; tab selection happens in onCreate.
     */
    override fun initView() {
        initNetReceiver()
    }

    /**
     * Registers NetBroadcastReceiver for Wi-Fi state and connectivity broadcasts. An existing
     * receiver instance is reused. onDestroy unregisters it.
     */
    private fun initNetReceiver() {
        //新建IntentFilter   用于配置BroadcastReceiver
        val filter = IntentFilter()
        //增加相应的Action
        filter.addAction("android.net.wifi.WIFI_STATE_CHANGED")
        filter.addAction("android.net.wifi.STATE_CHANGE")
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE")
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        //实例化BroadcastReceiver
        if (netBroadcastReceiver == null) {
            netBroadcastReceiver = NetBroadcastReceiver()
        }
        registerReceiver(netBroadcastReceiver, filter)
    }

    /**
     * Routes the four bottom tabs, the say tab and the logo to onClick. The logo also gets a touch
     * listener that makes it draggable while still letting taps through as clicks.
     */
    override fun initListener() {
        findViewById<LinearLayout>(R.id.ll_home).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_question).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_course).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_mine).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_logo).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.sayRl).setOnClickListener(this)
        // The touch listener sees events before the view's own handling. Returning false on DOWN
        // and MOVE keeps the pressed state and click detection working, and ACTION_UP decides
        // whether the click happens.
        findViewById<ImageView>(R.id.iv_logo).setOnTouchListener { v, even ->
            val action = even.action
            // The logo is kept within 0..widthPixels horizontally and 0..height vertically, where
            // height is the measured height of rl_float.
            val widthPixels = resources.displayMetrics.widthPixels
            val height = findViewById<RelativeLayout>(R.id.rl_float).measuredHeight
            when (action) {
                MotionEvent.ACTION_DOWN -> {
                    hasChange = false
                    //记录按下位置
                    lastX = even.rawX.toInt()
                    lastY = even.rawY.toInt()
                }
                MotionEvent.ACTION_MOVE -> {
                    //移动
                    val dx = even.rawX.toInt() - lastX
                    val dy = even.rawY.toInt() - lastY

                    // 超过 10 像素才算拖动
                    if (Math.abs(dx) > 10 || Math.abs(dy) > 10) {
                        hasChange = true
                    }
                    // The proposed bounds are the current view bounds shifted by the step, then
                    // clamped to the container edge by edge, keeping the view's size.
                    left = v.left + dx
                    bottom = v.bottom + dy
                    right = v.right + dx
                    top = v.top + dy
                    //防止移动出屏幕
                    if (left < 0) {
                        left = 0
                        right = left + v.width
                    }
                    if (top < 0) {
                        top = 0
                        bottom = top + v.height
                    }

                    // Example: widthPixels = 1080, v.width = 120, proposed right = 1100, so right
                    // becomes 1080 and left becomes 960.
                    if (right > widthPixels) {
                        right = widthPixels
                        left = right - v.width
                    }

                    if (bottom > height) {
                        bottom = height
                        top = bottom - v.height
                    }
                    lastX = even.rawX.toInt()
                    lastY = even.rawY.toInt()
                    // Each move replaces the layout params, so the logo follows the finger through
                    // margins rather than translation.
                    setRelativeViewLocation(v, left, top, right, bottom)
                }
                // After a drag, the logo snaps to the nearer side by comparing its centre with the
                // screen centre. Example: widthPixels 1080, width 120, left 500 gives centre 560 >
                // 540, so it snaps right to left = 960. The vertical position stays where the drag
                // ended.
                MotionEvent.ACTION_UP -> {
                    if (hasChange) {
                        //判断左右位置
                        if (left + v.width / 2 > widthPixels / 2) {
                            setRelativeViewLocation(v, widthPixels - v.width, top, widthPixels, bottom)
                        } else {
                            setRelativeViewLocation(v, 0, top, v.width, bottom)
                        }
                    }
                    return@setOnTouchListener hasChange
                }
            }
            // DOWN, MOVE and any other action are not consumed here.
            false
        }
    }

    /**
     * Positions the view at absolute offsets by aligning it to the parent's top-left corner and
     * using the margins as coordinates. Width and height come from right - left and bottom - top.
     * The view's parent must be a RelativeLayout, and any earlier layout rules on the view are
     * replaced.
     */
    private fun setRelativeViewLocation(view: View, left: Int, top: Int, right: Int, bottom: Int) {
        val layoutParams = RelativeLayout.LayoutParams(right - left, bottom - top)
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE)
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE)
        layoutParams.setMargins(left, top, 0, 0)
        view.layoutParams = layoutParams
    }


    /**
     * The posted event reaches onNetEvent only if this activity is registered with EventBus at
     * that moment; registration happens in onCreate after super.onCreate.
     */
    override fun initData() {
        //检查网络状态
        EventBus.getDefault().post(NetEvent(NetUtil.getNetWorkState(this)))
    }

    override fun getContentView(): Int {
        return R.layout.activity_main
    }


    /**
     * After recreation, the FragmentManager restores previously added fragments itself. Looking
     * them up by tag rebinds the fields so selectTab shows the existing instances instead of
     * adding duplicates. selindex falls back to its current value if the bundle lacks the key.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (fragmentManager == null) {
            fragmentManager = supportFragmentManager
        }
        if (savedInstanceState != null) {
            selindex = savedInstanceState.getInt(PRV_SELINDEX, selindex)
            if (fragmentManager?.findFragmentByTag(FRAGMENT_TAG[0]) != null) {
                homePageFragment = fragmentManager?.findFragmentByTag(FRAGMENT_TAG[0]) as MainFragment
            }
            if (fragmentManager?.findFragmentByTag(FRAGMENT_TAG[1]) != null) {
                exercisesFragment = fragmentManager?.findFragmentByTag(FRAGMENT_TAG[1]) as ExercisesFragment
            }
            if (fragmentManager?.findFragmentByTag(FRAGMENT_TAG[2]) != null) {
                sayFragment = fragmentManager?.findFragmentByTag(FRAGMENT_TAG[2]) as SayFragment
            }
            if (fragmentManager?.findFragmentByTag(FRAGMENT_TAG[3]) != null) {
                courseFragment = fragmentManager?.findFragmentByTag(FRAGMENT_TAG[3]) as CourseFragment
            }
            if (fragmentManager?.findFragmentByTag(FRAGMENT_TAG[4]) != null) {
                mineFragment = fragmentManager?.findFragmentByTag(FRAGMENT_TAG[4]) as MineFragment
            }
        }
        singleThreadExecutor = Executors.newSingleThreadExecutor()

        // The @Subscribe methods below receive events only after this call; onDestroy undoes it.
        EventBus.getDefault().register(this)

        // Tab 0 is selected on a fresh creation; a recreated activity restores the saved tab.
        selectTab(selindex, fragmentManager!!)
    }

    /**
     * Forwards permission results to MPermissionUtils so its pending requests get their callbacks.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        MPermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * Home is open to everyone. The other four tabs require App.instance.user_2: without it,
     * loginType is set to 1 and SmsLoginActivity opens, leaving the current tab unchanged.
     * resetImgs runs before selectTab so only the new tab stays highlighted.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            // The logo logs an analytics event and opens WebsActivity on a fixed page passed as
            // the webUrl extra.
            R.id.iv_logo -> {
                MobclickAgent.onEvent(this, "event087")
                startActivity(Intent(this, WebsActivity::class.java).putExtra("webUrl", "https://m.school.example/static/uicallpage/"))
            }
            R.id.ll_home -> {
                resetImgs()
                selectTab(0, fragmentManager!!)
            }
            R.id.ll_question -> {
                if (App.instance.user_2 == null) {
                    App.instance.loginType = 1
                    startActivity(Intent(this, SmsLoginActivity::class.java))
                } else {
                    resetImgs()
                    selectTab(1, fragmentManager!!)
                }
            }
            R.id.sayRl -> {
                if (App.instance.user_2 == null) {
                    App.instance.loginType = 1
                    startActivity(Intent(this, SmsLoginActivity::class.java))
                } else {
                    resetImgs()
                    selectTab(2, fragmentManager!!)
                }
            }
            R.id.ll_course -> {
                if (App.instance.user_2 == null) {
                    App.instance.loginType = 1
                    startActivity(Intent(this, SmsLoginActivity::class.java))
                } else {
                    resetImgs()
                    selectTab(3, fragmentManager!!)
                }

            }
            R.id.ll_mine -> {
                if (App.instance.user_2 == null) {
                    App.instance.loginType = 1
                    startActivity(Intent(this, SmsLoginActivity::class.java))
                } else {
                    resetImgs()
                    selectTab(4, fragmentManager!!)
                }

            }
        }
    }

    /**
     * Double-press to exit. Example: a press at t = 10000 ms shows the toast, and a second press
     * at 11500 ms (1500 ≤ 2000) exits through AppManager after notifying analytics. A second press
     * at 12500 ms only shows the toast again. Returning true stops the default back handling from
     * finishing the activity.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && event != null && event.action == KeyEvent.ACTION_DOWN) {
            if (System.currentTimeMillis() - firstTime > 2000) {
                ToastUtil.showShort(this, getString(R.string.main_exit))
                firstTime = System.currentTimeMillis()
            } else {
                MobclickAgent.onKillProcess(this)
                AppManager.getInstance().appExit()
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Index 0..4 of the selected tab. It is written by selectTab, saved by onSaveInstanceState and
     * restored in onCreate.
     */
    private var selindex: Int = 0

    /**
     * One transaction hides all created fragments, then adds or shows the target. Hide and show on
     * the same fragment run in order, so the target ends up visible. The target tab's icon becomes
     * an animated drawable and its label turns highlighted; other tabs are not reset here. A
     * position outside 0..4 hides every fragment, highlights nothing and logs an empty params map.
     */
    private fun selectTab(position: Int, fragmentManager: FragmentManager) {
        val paramsMap = HashMap<String, String>()
        val fragmentTransaction = fragmentManager.beginTransaction()

        hideFragments(fragmentTransaction)
        selindex = position
        when (position) {
            0 -> {
                // The cast requires frame_home to inflate as an AnimationDrawable; the same holds
                // for each tab's frame drawable below.
                findViewById<ImageView>(R.id.iv_home).setImageResource(R.drawable.frame_home)
                (findViewById<ImageView>(R.id.iv_home).drawable as AnimationDrawable).start()
                findViewById<TextView>(R.id.tv_home).setTextColor(ContextCompat.getColor(this, R.color.color_FF4E00))
                if (homePageFragment == null) {
                    homePageFragment = MainFragment()
                    // Adding under the tag lets onCreate find this fragment again after
                    // recreation.
                    fragmentTransaction.add(R.id.ll_main, homePageFragment!!, FRAGMENT_TAG[position])
                } else {
                    fragmentTransaction.show(homePageFragment!!)
                }
                // The tab label is sent with the analytics event below.
                paramsMap["name"] = "首页"
            }
            1 -> {
                findViewById<ImageView>(R.id.iv_question).setImageResource(R.drawable.frame_exercises)
                (findViewById<ImageView>(R.id.iv_question).drawable as AnimationDrawable).start()
                findViewById<TextView>(R.id.tv_question).setTextColor(ContextCompat.getColor(this, R.color.color_FF4E00))
                if (exercisesFragment == null) {
                    exercisesFragment = ExercisesFragment()
                    fragmentTransaction.add(R.id.ll_main, exercisesFragment!!, FRAGMENT_TAG[position])
                } else {
                    fragmentTransaction.show(exercisesFragment!!)
                }
                paramsMap["name"] = "习题"
            }
            2 -> {
                findViewById<ImageView>(R.id.sayIv).setImageResource(R.drawable.frame_say)
                (findViewById<ImageView>(R.id.sayIv).drawable as AnimationDrawable).start()
                findViewById<TextView>(R.id.sayTv).setTextColor(ContextCompat.getColor(this, R.color.color_FF4E00))
                if (sayFragment == null) {
                    sayFragment = SayFragment()
                    fragmentTransaction.add(R.id.ll_main, sayFragment!!, FRAGMENT_TAG[position])
                } else {
                    fragmentTransaction.show(sayFragment!!)
                }
                paramsMap["name"] = "聚师说"
            }
            3 -> {
                findViewById<ImageView>(R.id.iv_course).setImageResource(R.drawable.frame_mine_class)
                (findViewById<ImageView>(R.id.iv_course).drawable as AnimationDrawable).start()
                findViewById<TextView>(R.id.tv_course).setTextColor(ContextCompat.getColor(this, R.color.color_FF4E00))
                if (courseFragment == null) {
                    courseFragment = CourseFragment()
                    fragmentTransaction.add(R.id.ll_main, courseFragment!!, FRAGMENT_TAG[position])
                } else {
                    fragmentTransaction.show(courseFragment!!)
                }
                paramsMap["name"] = "班级"
            }
            4 -> {
                findViewById<ImageView>(R.id.iv_mine).setImageResource(R.drawable.frame_mine)
                (findViewById<ImageView>(R.id.iv_mine).drawable as AnimationDrawable).start()
                findViewById<TextView>(R.id.tv_mine).setTextColor(ContextCompat.getColor(this, R.color.color_FF4E00))
                if (mineFragment == null) {
                    mineFragment = MineFragment()
                    fragmentTransaction.add(R.id.ll_main, mineFragment!!, FRAGMENT_TAG[position])
                } else {
                    fragmentTransaction.show(mineFragment!!)
                }
                paramsMap["name"] = "我的"
            }
        }
        MobclickAgent.onEvent(this, "event027", paramsMap)
        // commitAllowingStateLoss does not throw when a switch happens after onSaveInstanceState,
        // for example from an EventBus event. The change can then be lost if the activity is
        // recreated.
        fragmentTransaction.commitAllowingStateLoss()
        // Every tab switch, including the initial one in onCreate, asks the server for coupon
        // popups.
        getUserSendPopList()
    }

    /**
     * Puts all five tabs back to their static icons and grey labels. Replacing the drawables also
     * drops the animations that selectTab started.
     */
    private fun resetImgs() {

        findViewById<ImageView>(R.id.iv_home).setImageResource(R.drawable.icon_home)
        findViewById<ImageView>(R.id.iv_course).setImageResource(R.drawable.icon_class)
        findViewById<ImageView>(R.id.iv_mine).setImageResource(R.drawable.icon_mine)
        findViewById<ImageView>(R.id.iv_question).setImageResource(R.drawable.icon_text)
        findViewById<ImageView>(R.id.sayIv).setImageResource(R.drawable.icon_say)

        findViewById<TextView>(R.id.tv_home).setTextColor(ContextCompat.getColor(this@MainActivity, R.color.color_ff808080))
        findViewById<TextView>(R.id.tv_mine).setTextColor(ContextCompat.getColor(this@MainActivity, R.color.color_ff808080))
        findViewById<TextView>(R.id.tv_course).setTextColor(ContextCompat.getColor(this@MainActivity, R.color.color_ff808080))
        findViewById<TextView>(R.id.tv_question).setTextColor(ContextCompat.getColor(this@MainActivity, R.color.color_ff808080))
        findViewById<TextView>(R.id.sayTv).setTextColor(ContextCompat.getColor(this@MainActivity, R.color.color_ff808080))
    }

    /**
     * Only fragments that exist are hidden. Those never selected have not been added to the
     * transaction's container yet.
     */
    private fun hideFragments(fragmentTransaction: FragmentTransaction) {
        if (homePageFragment != null) {
            fragmentTransaction.hide(homePageFragment!!)
        }
        if (exercisesFragment != null) {
            fragmentTransaction.hide(exercisesFragment!!)
        }
        if (sayFragment != null) {
            fragmentTransaction.hide(sayFragment!!)
        }
        if (courseFragment != null) {
            fragmentTransaction.hide(courseFragment!!)
        }
        if (mineFragment != null) {
            fragmentTransaction.hide(mineFragment!!)
        }
    }

    /**
     * Enables keyboard handling on the immersion bar set up by the base class; if mImmersionBar is
     * null, nothing further happens.
     */
    override fun initImmersionBar() {
        super.initImmersionBar()
        mImmersionBar?.keyboardEnable(true)?.init()
    }


    /**
     * Runs one request: the network call on the io scheduler, the callbacks on the main thread,
     * and the subscription tied to this activity's lifecycle through bindToLifecycle. The first
     * argument is always "1", and the duration is sent as a string.
     */
    @SuppressLint("CheckResult")
    private fun addUserCourseActionLog(bean: RecordProgressEntity) {
        // Uploads one progress record. On success the record is deleted and the next one for this
        // user is queued on the handler, so records go up one at a time until none remain. A
        // failure or a refusal (a code other than 0) ends the chain and leaves the record for the
        // next network event.
        RetrofitFactory.getFactory().createService()
                .addUserCourseActionLog("1", bean.duration.toString(), bean.joinTime, bean.lesperiodId, bean.videoCoordinate, bean.videoType)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespBaseInfo>(this) {
                    override fun onFail(e: ApiException?) {
                    }

                    override fun onSuccess(t: RespBaseInfo?) {
                        if (t?.code != 0) return
                        // Results are already delivered on the main thread because of observeOn,
                        // so this block runs right away.
                        runOnUiThread {
                            // The record is deleted before the query so the same row is not picked
                            // up again. clear() empties the greenDAO session cache so the query
                            // reads rows from the database.
                            App.instance.progressDaoSession!!.recordProgressEntityDao.delete(bean)
                            App.instance.progressDaoSession!!.clear()
                            //从数据库取数据
                            App.instance.progressDaoSession!!.recordProgressEntityDao.queryBuilder()
                                    .where(RecordProgressEntityDao.Properties.UserId.eq(if (App.instance.user_2 == null) "" else App.instance.user_2?.id))
                                    .build().list()?.let {
                                        // Only the first remaining record for the current user is
                                        // queued. The handler uploads it and, on success, this
                                        // block runs again.
                                        if (!it.isNullOrEmpty() && it.get(0) != null) {
                                            handler.sendMessage(Message().apply { obj = it.get(0) })
                                        }
                                    }
                        }

                    }
                })
    }

    /**
     * Does nothing without a logged-in user. One near-expiry coupon opens CouponExpireFragment,
     * several open CouponExpireListFragment, and an empty list, null body or failure shows
     * nothing. getUserSendPopList calls this when there is nothing to send.
     */
    internal fun getUserNearExpireList() {
        if (App.instance.user_2 == null) return
        //优惠卷过期提醒
        RetrofitFactory.getFactory().createService()
                .userNearExpireList
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<CouponBean>(this) {
                    override fun onSuccess(t: CouponBean?) {
                        // Inside run, this is the CouponBean, so the dialog's newInstance receives
                        // the response bean. supportFragmentManager still resolves to the
                        // activity.
                        t?.run {
                            if (data.isNullOrEmpty()) return
                            if (data.size == 1) {
                                CouponExpireFragment().newInstance(this, timestamp.toLong()).show(supportFragmentManager, "CouponExpireFragment")
                            } else {
                                CouponExpireListFragment().newInstance(this, timestamp.toLong()).show(supportFragmentManager, "CouponExpireListFragment")
                            }
                        }
                    }

                    override fun onFail(e: ApiException?) {
                    }
                })
    }

    /**
     * Asks for coupons to announce. One coupon opens CouponSendFragment and several open
     * CouponSendListFragment. A null body, empty data or failure falls through to
     * getUserNearExpireList instead. So each call shows at most one coupon dialog.
     */
    private fun getUserSendPopList() {
        if (App.instance.user_2 == null) return
        RetrofitFactory.getFactory().createService()
                .userSendPopList
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<CouponBean>(this) {
                    override fun onSuccess(t: CouponBean?) {
                        t?.run {
                            // The return here leaves onSuccess itself, so the elvis branch below
                            // cannot run a second expiry request.
                            if (data.isNullOrEmpty()) {
                                getUserNearExpireList()
                                return
                            }
                            if (data.size == 1) {
                                CouponSendFragment().newInstance(this, timestamp.toLong()).show(supportFragmentManager, "CouponSendFragment")
                            } else {
                                CouponSendListFragment().newInstance(this, timestamp.toLong()).show(supportFragmentManager, "CouponSendListFragment")
                            }
                        } ?: getUserNearExpireList()

                    }

                    override fun onFail(e: ApiException?) {
                        getUserNearExpireList()
                    }
                })
    }

    /**
     * Reports the given ids to the server when UpdateSendPopStatusEvent arrives. Both the result
     * and any failure are ignored, and nothing is sent without a logged-in user.
     */
    private fun updateSendPopStatus(ids: String) {
        if (App.instance.user_2 == null) return
        RetrofitFactory.getFactory().createService()
                .updateSendPopStatus(ids)
                .compose(bindToLifecycle())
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
     * Same as updateSendPopStatus, but for the expiry popups reported through
     * UpdateExpirePopStatusEvent.
     */
    private fun updateExpirePopStatus(ids: String) {
        if (App.instance.user_2 == null) return
        RetrofitFactory.getFactory().createService()
                .updateExpirePopStatus(ids)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespBaseInfo>(this) {
                    override fun onSuccess(t: RespBaseInfo?) {
                    }

                    override fun onFail(e: ApiException?) {
                    }
                })
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
    }

    /**
     * Passes activity results on to the UMShareAPI so the share flows it started receive their
     * results.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Saves the selected tab so onCreate can select it again after recreation.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putInt(PRV_SELINDEX, selindex)
        super.onSaveInstanceState(outState)
    }

    /**
     * Lets other screens switch tabs by posting MainCheckItemEvent. Unlike onClick, there is no
     * login check here, and the position is passed straight to selectTab.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMainCheckItemEvent(mainCheckItemEvent: MainCheckItemEvent) {
        resetImgs()
        selectTab(mainCheckItemEvent.position, fragmentManager!!)
    }

    /**
     * Ignored without a logged-in user. Download changes run on App.instance.singleThreadExecutor,
     * off the main thread. On Wi-Fi, or on mobile with cache4G on: with cacheAuto on, this user's
     * rows in state 0, 1 or 2 are set to 0 and resumed or created in Aria; with cacheAuto off,
     * rows in state 0 or 1 are set to 2 and stopped. On mobile with cache4G off, rows in state 0
     * or 1 are set to 2 and stopped. Any other code changes no downloads.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNetEvent(netEvent: NetEvent) {
        if (App.instance.user_2 == null) return
        App.instance.singleThreadExecutor!!.execute {
            if (netEvent.code == NetUtil.NETWORK_WIFI) {
                App.instance.daoSession!!.clear()
                // greenDAO combines whereOr with the following where using AND, so only this
                // user's rows in the listed states are returned.
                if (SPUtils.getBooleanPreference(this, "jswApp", "cacheAuto", false)) {
                    App.instance.daoSession!!
                            .`downLoadEntityDao`
                            .queryBuilder()
                            .whereOr(DownLoadEntityDao.Properties.State.eq(0), DownLoadEntityDao.Properties.State.eq(1), DownLoadEntityDao.Properties.State.eq(2))
                            .where(DownLoadEntityDao.Properties.UserId.eq(App.instance.user_2?.id))
                            .build().list()?.let {
                                for (downLoadEntity in it) {
                                    downLoadEntity.state = 0
                                    App.instance.daoSession!!.clear()
                                    App.instance.daoSession!!.getDownLoadEntityDao()?.update(downLoadEntity)
                                    // If Aria already has a task for the URL, it is resumed by its
                                    // id. Otherwise a new task is created that saves to the row's
                                    // stored filePath.
                                    if (Aria.download(this).getFirstDownloadEntity(downLoadEntity.downloadUrl) != null) {
                                        Aria.download(this).load(Aria.download(this).getFirstDownloadEntity(downLoadEntity.downloadUrl).id).resume()
                                    } else {
                                        Aria.download(this).load(downLoadEntity.downloadUrl).setFilePath(downLoadEntity.filePath).create()
                                    }
                                }
                            }
                } else {
                    App.instance.daoSession!!
                            .`downLoadEntityDao`
                            .queryBuilder()
                            .whereOr(DownLoadEntityDao.Properties.State.eq(0), DownLoadEntityDao.Properties.State.eq(1))
                            .where(DownLoadEntityDao.Properties.UserId.eq(App.instance.user_2?.id))
                            .build().list()?.let {
                                for (downLoadEntity in it) {
                                    downLoadEntity.state = 2
                                    App.instance.daoSession!!.clear()
                                    App.instance.daoSession!!.getDownLoadEntityDao()?.update(downLoadEntity)
                                    if (Aria.download(this).getFirstDownloadEntity(downLoadEntity.downloadUrl) != null) {
                                        // Rows without an Aria task are only marked 2 in the
                                        // database.
                                        Aria.download(this).load(Aria.download(this).getFirstDownloadEntity(downLoadEntity.downloadUrl).id).stop()
                                    }
                                }
                            }
                }
            } else if (netEvent.code == NetUtil.NETWORK_MOBILE) {
                if (SPUtils.getBooleanPreference(this, "jswApp", "cache4G", false)) {
                    App.instance.daoSession!!.clear()
                    if (SPUtils.getBooleanPreference(this, "jswApp", "cacheAuto", false)) {
                        App.instance.daoSession!!
                                .`downLoadEntityDao`
                                .queryBuilder()
                                .whereOr(DownLoadEntityDao.Properties.State.eq(0), DownLoadEntityDao.Properties.State.eq(1), DownLoadEntityDao.Properties.State.eq(2))
                                .where(DownLoadEntityDao.Properties.UserId.eq(App.instance.user_2?.id))
                                .build().list()?.let {
                                    for (downLoadEntity in it) {
                                        downLoadEntity.state = 0
                                        App.instance.daoSession!!.clear()
                                        App.instance.daoSession!!.getDownLoadEntityDao()?.update(downLoadEntity)
                                        if (Aria.download(this).getFirstDownloadEntity(downLoadEntity.downloadUrl) != null) {
                                            Aria.download(this).load(Aria.download(this).getFirstDownloadEntity(downLoadEntity.downloadUrl).id).resume()
                                        } else {
                                            Aria.download(this).load(downLoadEntity.downloadUrl).setFilePath(downLoadEntity.filePath).create()
                                        }
                                    }
                                }
                    } else {
                        App.instance.daoSession!!
                                .`downLoadEntityDao`
                                .queryBuilder()
                                .whereOr(DownLoadEntityDao.Properties.State.eq(0), DownLoadEntityDao.Properties.State.eq(1))
                                .where(DownLoadEntityDao.Properties.UserId.eq(App.instance.user_2?.id))
                                .build().list()?.let {
                                    for (downLoadEntity in it) {
                                        downLoadEntity.state = 2
                                        App.instance.daoSession!!.clear()
                                        App.instance.daoSession!!.getDownLoadEntityDao()?.update(downLoadEntity)
                                        if (Aria.download(this).getFirstDownloadEntity(downLoadEntity.downloadUrl) != null) {
                                            Aria.download(this).load(Aria.download(this).getFirstDownloadEntity(downLoadEntity.downloadUrl).id).stop()
                                        }
                                    }
                                }
                    }
                } else {
                    App.instance.daoSession!!
                            .`downLoadEntityDao`
                            .queryBuilder()
                            .whereOr(DownLoadEntityDao.Properties.State.eq(0), DownLoadEntityDao.Properties.State.eq(1))
                            .where(DownLoadEntityDao.Properties.UserId.eq(App.instance.user_2?.id))
                            .build().list()?.let {
                                for (downLoadEntity in it) {
                                    downLoadEntity.state = 2
                                    App.instance.daoSession!!.clear()
                                    App.instance.daoSession!!.getDownLoadEntityDao()?.update(downLoadEntity)
                                    if (Aria.download(this).getFirstDownloadEntity(downLoadEntity.downloadUrl) != null) {
                                        Aria.download(this).load(Aria.download(this).getFirstDownloadEntity(downLoadEntity.downloadUrl).id).stop()
                                    }
                                }
                            }
                }
            }
        }

        // The upload chain starts on any network code except NETWORK_NONE. The handler runs on the
        // main thread, as this subscriber does, so uploads start without waiting for the download
        // work handed to the executor.
        if (netEvent.code == NetUtil.NETWORK_NONE) return
        runOnUiThread {
            //从数据库取数据
            App.instance.progressDaoSession!!.clear()
            App.instance.progressDaoSession!!.recordProgressEntityDao.queryBuilder()
                    .where(RecordProgressEntityDao.Properties.UserId.eq(if (App.instance.user_2 == null) "" else App.instance.user_2?.id))
                    .build().list()?.let {
                        // Only the first stored record is queued; the success path of
                        // addUserCourseActionLog queues the rest one by one.
                        if (!it.isNullOrEmpty() && it.get(0) != null) {
                            handler.sendMessage(Message().apply { obj = it.get(0) })
                        }
                    }
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateSendPopStatusEvent(updateSendPopStatusEvent: UpdateSendPopStatusEvent) {
        updateSendPopStatus(updateSendPopStatusEvent.ids)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateExpirePopStatusEvent(updateExpirePopStatusEvent: UpdateExpirePopStatusEvent) {
        updateExpirePopStatus(updateExpirePopStatusEvent.ids)
    }

    /**
     * Undoes what initNetReceiver and onCreate set up: the network receiver and the EventBus
     * registration. It also releases the UMShareAPI held for this activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(netBroadcastReceiver)
        UMShareAPI.get(this).release()
        EventBus.getDefault().unregister(this)//解绑EventBus
    }

}
