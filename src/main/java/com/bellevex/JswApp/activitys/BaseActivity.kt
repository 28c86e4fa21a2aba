/*
 * Base screen for the app's activities: onCreate runs a fixed sequence in which it emits the
 * CREATE lifecycle event, optionally obtains the CC SDK singletons, inflates getContentView(), and
 * then calls initView, the immersion bar, initListener and initData in that order. Every lifecycle
 * callback pushes its ActivityEvent into one BehaviorSubject, which backs the LifecycleProvider
 * methods so RxJava streams can be disposed at a chosen event. Helpers toggle the title bar's
 * back, right and title views by fixed ids, so they only work on layouts that contain those views.
 * The "isAgree" preference gates both SDK setup and MobclickAgent reporting.
 */
package com.bellevex.JswApp.activitys

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import classcool_enterprise.zhixing.com.classcool_enterprise.utils.SPUtils

import com.bokecc.ccdocview.CCDocViewManager
import com.bokecc.sskt.base.CCAtlasClient
import com.example.ccbarleylibrary.CCBarLeyManager
import com.example.ccchatlibrary.CCChatManager
import com.gyf.immersionbar.ImmersionBar
import com.bellevex.JswApp.App
import com.bellevex.JswApp.R
import com.bellevex.JswApp.utils.AppManager
import com.bellevex.JswApp.utils.InputMethodManagerUtils
import com.bellevex.JswApp.utils.ToastUtil
import com.bellevex.JswApp.utils.ToolUtils
import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.LifecycleTransformer
import com.trello.rxlifecycle2.RxLifecycle
import com.trello.rxlifecycle2.android.ActivityEvent
import com.trello.rxlifecycle2.android.RxLifecycleAndroid
import com.umeng.analytics.MobclickAgent

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

abstract class BaseActivity : FragmentActivity(), View.OnClickListener, LifecycleProvider<ActivityEvent> {
    /**
     * Assigned only in initImmersionBar, so reading it when isImmersionBarEnabled is false, or
     * when an override skips the assignment, throws UninitializedPropertyAccessException.
     */
    protected lateinit var mImmersionBar: ImmersionBar
    /**
     * These four SDK references stay null unless onCreate fetches them, so subclasses must
     * null-check them.
     */
    @JvmField protected var mCCAtlasClient: CCAtlasClient? = null
    @JvmField var mCCBarLeyManager: CCBarLeyManager? = null
    @JvmField protected var mCCDocViewManager: CCDocViewManager? = null
    @JvmField protected var mCCChatManager: CCChatManager?=null
    protected fun getMCCAtlasClient(): CCAtlasClient? = mCCAtlasClient
    protected fun getMCCBarLeyManager(): CCBarLeyManager? = mCCBarLeyManager
    protected fun getMCCDocViewManager(): CCDocViewManager? = mCCDocViewManager
    protected fun getMCCChatManager(): CCChatManager? = mCCChatManager
    /**
     * Holds the latest lifecycle event and replays it to each new subscriber, so a stream bound
     * late still sees the current state.
     */
    private val lifecycleSubject = BehaviorSubject.create<ActivityEvent>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Emitted before the layout exists, so bindToLifecycle() calls made during initView or
        // initData bind against CREATE and are disposed at DESTROY.
        lifecycleSubject.onNext(ActivityEvent.CREATE)
        // The SDK singletons are fetched when user_2 is set, or otherwise only when the stored
        // "isAgree" flag in "jswApp" is true.
        if (App.instance.user_2 != null) {
            mCCAtlasClient = CCAtlasClient.getInstance()
            mCCBarLeyManager = CCBarLeyManager.getInstance()
            mCCDocViewManager = CCDocViewManager.getInstance()
            mCCChatManager = CCChatManager.getInstance()
        } else {
            if (SPUtils.getBooleanPreference(this, "jswApp", "isAgree", false)) {
                mCCAtlasClient = CCAtlasClient.getInstance()
                mCCBarLeyManager = CCBarLeyManager.getInstance()
                mCCDocViewManager = CCDocViewManager.getInstance()
                mCCChatManager = CCChatManager.getInstance()
            }
        }
        // 如果不是根activity，并且有Launcher标记，就finish
        taskRoot()
        setContentView(getContentView())
        initView()
        if (isImmersionBarEnabled) {
            initImmersionBar()
        }
        initListener()
        initData()
        AppManager.getInstance().addActivity(this)
    }

    private fun taskRoot() {
        // Matches a launcher relaunch that lands on top of an existing task: the activity is not
        // the task root, yet it carries MAIN and LAUNCHER.
        if (!isTaskRoot && intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN == intent.action) {
            finish()
        }
    }

    /**
     * 是否可以使用沉浸式，
     * 如果不想使用沉浸式bar的子类可直接复写该方法并返回false
     */
    protected open val isImmersionBarEnabled: Boolean
        protected get() = true

    protected abstract fun getContentView(): Int
    protected abstract fun initView()
    protected abstract fun initListener()

    /**
     * 初始化沉浸式，
     * 如果不想使用沉浸式bar的子类可直接复写该方法
     */
    protected open fun initImmersionBar() {
        //在BaseActivity里初始化
        mImmersionBar = ImmersionBar.with(this)
        mImmersionBar.fitsSystemWindows(true)
        mImmersionBar.statusBarDarkFont(true)
        mImmersionBar.statusBarColor(R.color.white)
        mImmersionBar.keyboardEnable(true)
        mImmersionBar.init()
    }

    protected abstract fun initData()

    /**
     * 是否显示 返回按钮，点击后隐藏键盘并关闭页面
     */
    protected fun isVisibleBack(visible: Boolean, res: Int = 0) {
        if (visible) {
            findViewById<View>(R.id.ll_back).visibility = View.VISIBLE
            findViewById<View>(R.id.iv_back).visibility = View.VISIBLE
            if (res != 0) findViewById<ImageView>(R.id.iv_back).setImageResource(res)
            // The click hides the keyboard using ll_back as the anchor view, then closes the
            // screen.
            findViewById<View>(R.id.ll_back).setOnClickListener { view ->
                ToolUtils.HideKeyboard(findViewById(R.id.ll_back))
                finish()
            }
        } else {
            findViewById<View>(R.id.ll_back).visibility = View.GONE
            findViewById<View>(R.id.iv_back).visibility = View.GONE
        }
    }

    /**
     * Same as the overload above, but the caller's listener replaces the default
     * hide-keyboard-and-finish behaviour.
     */
    protected fun isVisibleBack(visible: Boolean, res: Int = 0, listener: View.OnClickListener) {
        if (visible) {
            findViewById<View>(R.id.ll_back).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_back).visibility = View.VISIBLE
            if (res != 0) findViewById<ImageView>(R.id.iv_back).setImageResource(res)
            findViewById<View>(R.id.ll_back).setOnClickListener(listener)
        } else {
            findViewById<View>(R.id.ll_back).visibility = View.GONE
            findViewById<ImageView>(R.id.iv_back).visibility = View.GONE
        }
    }

    protected fun isVisibleRight(visible: Boolean, res: Int = 0, listener: View.OnClickListener) {
        if (visible) {
            findViewById<LinearLayout>(R.id.ll_right).setOnClickListener(listener)
            findViewById<View>(R.id.ll_right).visibility = View.VISIBLE
            findViewById<View>(R.id.iv_right).visibility = View.VISIBLE
            if (res != 0) findViewById<ImageView>(R.id.iv_right).setImageResource(res)
        } else {
            findViewById<View>(R.id.ll_right).visibility = View.GONE
            findViewById<View>(R.id.iv_right).visibility = View.GONE
        }
    }

    /**
     * A null listener keeps whatever listener tv_right already had, while the text and visibility
     * still change.
     */
    protected fun isVisibleRight(visible: Boolean, rightTitle: String, listener: View.OnClickListener?) {
        if (visible) {
            if (listener != null) findViewById<TextView>(R.id.tv_right).setOnClickListener(listener)
            findViewById<View>(R.id.tv_right).visibility = View.VISIBLE // 可见
            findViewById<TextView>(R.id.tv_right).text = rightTitle
        } else {
            findViewById<View>(R.id.tv_right).visibility = View.GONE
        }
    }

    /**
     * 设置 Toolbar 标题
     */
    protected fun setTitle(title: String) {
        // An empty title is ignored, so the previous text stays; the title is parsed as HTML, so
        // markup such as bold tags renders styled.
        if (!TextUtils.isEmpty(title)) {
            (findViewById<View>(R.id.tv_title) as TextView).text = ToolUtils.fromHtml(title)
        }
    }

    /**
     * The activity's own title (`title = "…"`) shows in the title bar as well.
     */
    override fun setTitle(title: CharSequence?) {
        super.setTitle(title)
        // The "is" check tolerates a null result when the layout has no tv_title or is not yet
        // set. The argument is a String, so this resolves to the overload above rather than
        // recursing.
        if (findViewById<View>(R.id.tv_title) is TextView) setTitle(title?.toString() ?: "")
    }

    fun toast(text: String) {
        if (!TextUtils.isEmpty(text)) {
            ToastUtil.showShort(this, text)
        }
    }

    override fun onDestroy() {
        // DESTROY is emitted before super so bound streams are disposed while the activity is
        // still intact.
        lifecycleSubject.onNext(ActivityEvent.DESTROY)
        super.onDestroy()
        InputMethodManagerUtils.fixInputMethodManagerLeak(this)
        AppManager.getInstance().finishActivity(this)
    }

    // 无论传入什么，都按 true 处理
    override fun moveTaskToBack(nonRoot: Boolean): Boolean {
        return super.moveTaskToBack(true)
    }

    override fun onResume() {
        super.onResume()
        // The preference is re-read on every resume and pause, so a change to the flag takes
        // effect from the next callback.
        if (SPUtils.getBooleanPreference(this, "jswApp", "isAgree", false)) {
            MobclickAgent.onResume(this)
        }
        lifecycleSubject.onNext(ActivityEvent.RESUME)
    }

    override fun onPause() {
        super.onPause()
        if (SPUtils.getBooleanPreference(this, "jswApp", "isAgree", false)) {
            MobclickAgent.onPause(this)
        }
        lifecycleSubject.onNext(ActivityEvent.PAUSE)
    }

    override fun lifecycle(): Observable<ActivityEvent> {
        // hide() exposes only the Observable side, so callers can observe events but cannot push
        // them.
        return lifecycleSubject.hide()
    }

    override fun <T> bindUntilEvent(event: ActivityEvent): LifecycleTransformer<T> {
        return RxLifecycle.bindUntilEvent(lifecycleSubject, event)
    }

    override fun <T> bindToLifecycle(): LifecycleTransformer<T> {
        // Ends each stream at the event that pairs with the current state; for example, a
        // subscription made while resumed is disposed at PAUSE, and one made after CREATE is
        // disposed at DESTROY.
        return RxLifecycleAndroid.bindActivity(lifecycleSubject)
    }

    override fun onStart() {
        super.onStart()
        lifecycleSubject.onNext(ActivityEvent.START)
    }

    override fun onStop() {
        // STOP is emitted before super, mirroring onDestroy, so streams bound to it end before the
        // activity stops.
        lifecycleSubject.onNext(ActivityEvent.STOP)
        super.onStop()
    }
}
