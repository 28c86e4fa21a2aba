package com.bellevex.JswApp.activitys

import android.content.Intent
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment

import classcool_enterprise.zhixing.com.classcool_enterprise.utils.SPUtils

import com.bellevex.JswApp.R
import com.bellevex.JswApp.event.InterViewRobTagEvent
import com.bellevex.JswApp.fragments.ClassDetailInterViewFragment
import com.bellevex.JswApp.fragments.ClassDetailMaterialFragment
import com.bellevex.JswApp.fragments.ClassDetailMeetFragment
import com.bellevex.JswApp.fragments.ClassDetailProgressFragment
import com.bellevex.JswApp.fragments.ClassDetailWrittenFragment
import com.bellevex.JswApp.utils.http.RetrofitFactory
import com.bellevex.JswApp.views.popwindow.QrSureWindow

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_my_class_detail.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 我的课程详情 of a bought class (skuId). DetailObserver fills the fields below from
 * myCScourseDetailVo and builds the tabs (written, interview, 1v1, material, progress); the tab
 * fragments enter lessons through getLesperiod / loginToCc* and show the wait dialog through
 * showDialog / dismissDialog.
 */
class MyClassDetailActivity : LessonEntryActivity() {
    var skuId = ""
    var spuType = ""
    /** 是否过期: handed to the tab fragments (true: the class has expired). */
    var expiryDate = false
    var content = ""
    var titleStr = ""
        set(value) {
            field = value
            setTitle(value)
        }
    var qrImageUrl = ""
    var qrImageType = 0
    var weChatQueenVisibility = false
        set(value) {
            field = value
            wechatQueenLl.visibility = if (value) View.VISIBLE else View.GONE
        }
    var hasWritten = false
    var hasMeet = false
    var hasInterveiw = false
    var hasMaterial = false
    /** Shows the mark on the 面试1v1 tab: a day of the coming week is open to book. */
    var robVisibility = false

    var classDetailWrittenFragment: ClassDetailWrittenFragment? = null
    var meetFragment: ClassDetailMeetFragment? = null
    var classDetailInterViewFragment: ClassDetailInterViewFragment? = null
    var materialFragment: ClassDetailMaterialFragment? = null
    var progressFragment: ClassDetailProgressFragment? = null
    val fragmentList = ArrayList<Fragment>()
    var tabList: ArrayList<String>? = ArrayList()

    private var qrSureWindow: QrSureWindow? = null

    override fun getContentView(): Int = R.layout.activity_my_class_detail

    override fun initView() {
        // Paired with unregister in onDestroy.
        EventBus.getDefault().register(this)
        isVisibleBack(true)
    }

    override fun initListener() {
        latelyCourseLl.setOnClickListener(this)
        wechatQueenLl.setOnClickListener(this)
        noticeLl.setOnClickListener(this)
    }

    override fun initData() {
        skuId = intent.getStringExtra("skuId") ?: ""
        // Callers pass spuType as a String or as a number.
        spuType = intent.extras?.get("spuType")?.toString() ?: ""
        content = intent.getStringExtra("content") ?: ""
        titleStr = intent.getStringExtra("title") ?: ""
        // The guide opens until it stores beginners_guide_myclass_detail; DetailObserver's
        // MyClassDetailGuideEvent tells it which tabs the class has.
        if (!SPUtils.getBooleanPreference(this, "jswApp", "beginners_guide_myclass_detail", false)) {
            startActivity(Intent(this, GuideClassDetailActivity::class.java))
        }
        getDetail()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.latelyCourseLl -> {
                startActivity(Intent(this, LiveListActivity::class.java).putExtra("skuId", skuId))
            }
            R.id.noticeLl -> {
                startActivity(Intent(this, ClassNoticeActivity::class.java).putExtra("skuId", skuId))
            }
            R.id.wechatQueenLl -> {
                if (qrImageUrl.isNotEmpty()) {
                    qrSureWindow = QrSureWindow(this, qrImageUrl, View.OnLongClickListener { false })
                    qrSureWindow?.showAtLocation(ll_parent, Gravity.CENTER, 0, 0)
                }
            }
        }
    }

    /** 课程详情: DetailObserver builds the tabs from it. */
    private fun getDetail() {
        RetrofitFactory.getFactory().createService()
            .myCScourseDetailVo(skuId)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(DetailObserver(this))
    }

    /** 最近直播: LatelyCourseObserver shows the row with the count of coming live lessons. */
    fun getAppDayLesListInfo3() {
        RetrofitFactory.getFactory().createService()
            .getAppDayLesListInfo3(skuId)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(LatelyCourseObserver(this))
    }

    /** 本周可约: DateObserver posts InterViewRobTagEvent when a day can be booked. */
    fun getDate() {
        RetrofitFactory.getFactory().createService()
            .getWeekAppointInfo(skuId, "", "")
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(DateObserver(this))
    }

    /** 小班课 of this class: the fragments pass the lesson's name as the room's title. */
    fun loginToCcRoom(roomId: String, userId: String, teacherId: String, lesperiodId: String, title: String) {
        loginToCcRoom(roomId, userId, teacherId, lesperiodId, title, skuId)
    }

    /** Marks the 面试1v1 tab (DateObserver posts this only when a day is open to book). */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onInterViewRobTagEvent(event: InterViewRobTagEvent) {
        robVisibility = true
        val tabs = tabList ?: return
        for (i in tabs.indices) {
            val tabView = courseTab.getTabAt(i)?.customView ?: continue
            if (tabView.findViewById<TextView>(R.id.xTabTitleTv)?.text == "面试1v1") {
                tabView.findViewById<ImageView>(R.id.xTabIv)?.visibility = View.VISIBLE
                tabView.findViewById<ImageView>(R.id.xTabInfoIv)?.visibility = View.INVISIBLE
            }
        }
    }

    override fun onDestroy() {
        if (qrSureWindow != null && qrSureWindow!!.isShowing) qrSureWindow?.dismiss()
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
