/*
 * Shows the signed-in user's classes as a paged list with pull-to-refresh and load-more, and
 * routes a tapped class to its detail screen, to a balance payment flow or, through the CC live
 * SDK, to a live room or a replay. getList fills the shared list and restarts countDownTimer,
 * whose ticks reach mHandler as message 1 so it can count down classes starting soon. A class
 * marked disabled goes through getListBySkuIdAndUserId, then either opens its detail screen or
 * shows a pay prompt that leads to getTailMoneyOrderList and orderDetail. Entering a lesson runs
 * getLesperiod, which chooses replay, live entry, or a delayed retry through getUserMiniClazzDoor.
 * EventBus registration in initView is paired with unregistration in onDestroy.
 */
package com.bellevex.JswApp.fragments

import android.content.Intent
import android.graphics.Color
import android.os.CountDownTimer
import android.os.Handler
import android.os.Message
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import classcool_enterprise.zhixing.com.classcool_enterprise.utils.SPUtils

import com.alibaba.android.arouter.launcher.ARouter
import com.bokecc.sdk.mobile.live.DWLive
import com.bokecc.sdk.mobile.live.DWLiveLoginListener
import com.bokecc.sdk.mobile.live.Exception.DWLiveException
import com.bokecc.sdk.mobile.live.pojo.LoginInfo
import com.bokecc.sdk.mobile.live.pojo.PublishInfo
import com.bokecc.sdk.mobile.live.pojo.RoomInfo
import com.bokecc.sdk.mobile.live.pojo.TemplateInfo
import com.bokecc.sdk.mobile.live.pojo.Viewer
import com.bokecc.sdk.mobile.live.replay.DWLiveReplay
import com.bokecc.sdk.mobile.live.replay.DWLiveReplayLoginListener
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayLoginInfo
import com.bellevex.JswApp.App
import com.bellevex.JswApp.R
import com.bellevex.JswApp.activitys.DownLoadActivity
import com.bellevex.JswApp.activitys.GuideMyClassActivity
import com.bellevex.JswApp.activitys.LiveActivity
import com.bellevex.JswApp.activitys.MyClassDetailActivity
import com.bellevex.JswApp.activitys.MySpecialClassDetailActivity
import com.bellevex.JswApp.activitys.PayActivity
import com.bellevex.JswApp.activitys.RePlayActivity
import com.bellevex.JswApp.activitys.TodayCourseActivity
import com.bellevex.JswApp.activitys.UpdateClassActivity
import com.bellevex.JswApp.activitys.ViewRecordActivity
import com.bellevex.JswApp.adapter.baseAdapter.BaseRecyclerAdapter
import com.bellevex.JswApp.entity.BaseEntity
import com.bellevex.JswApp.entity.OrderDetailBean
import com.bellevex.JswApp.entity.RespCreateRoomBean
import com.bellevex.JswApp.entity.RespGetLesperiodBean
import com.bellevex.JswApp.entity.RespJfscCheckinLogBean
import com.bellevex.JswApp.entity.RespMyNewClassBean
import com.bellevex.JswApp.entity.RespNumCourseBean
import com.bellevex.JswApp.entity.UserMiniClazzDoorBean
import com.bellevex.JswApp.event.LoginSuccessEvent
import com.bellevex.JswApp.event.MessageEvent
import com.bellevex.JswApp.event.PaySuccessEvent
import com.bellevex.JswApp.utils.ButtonUtils
import com.bellevex.JswApp.utils.ToastUtil
import com.bellevex.JswApp.utils.http.NetObserver
import com.bellevex.JswApp.utils.http.RetrofitFactory
import com.bellevex.JswApp.views.MultipleStatusView
import com.bellevex.JswApp.views.loadingview.CustomWaitDialog
import com.bellevex.JswApp.views.popwindow.ChooseSignInWindow
import com.bellevex.JswApp.views.popwindow.PayAlertWindow
import com.bellevex.JswApp.views.smartRefreshLayout.SmartRefreshLayout
import com.bellevex.JswApp.views.smartRefreshLayout.api.RefreshLayout
import com.bellevex.JswApp.views.smartRefreshLayout.listener.OnRefreshLoadMoreListener

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.concurrent.ThreadLocalRandom

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Handles the header buttons through onClick and list taps through onItemClick; the adapter
 * receives this fragment as its first argument.
 */
class CourseFragment : BaseFragment(), AdapterView.OnItemClickListener {
    override fun getContentView(): Int {
        return R.layout.fragment_course
    }

    override fun initImmersionBar() {
    }


    /**
     * Runs before initListener and initData can use the fields set here: cardContent, the adapter
     * bound to list, the wait dialog and the timer.
     */
    override fun initView() {
        EventBus.getDefault().register(this)
        // Loaded before any list data arrives, because getList picks a random entry from index 0
        // to 2 for each record, so the array needs at least three items.
        cardContent = resources.getStringArray(R.array.array_card_string)
        view!!.findViewById<RecyclerView>(R.id.courseRv)!!.layoutManager = LinearLayoutManager(activity!!)
        customeDialog = CustomWaitDialog(activity, true)
        adapter = CourseAdapter(this, list)
        view!!.findViewById<RecyclerView>(R.id.courseRv)!!.adapter = adapter
        view!!.findViewById<MultipleStatusView>(R.id.loadingLayout).showContent()
        // Runs for 10 minutes and ticks every 1000 ms, so at most about 600 ticks. Each tick only
        // queues message 1, and mHandler does the counting. It is not started here; each
        // successful getList starts it again.
        countDownTimer = object : CountDownTimer(10 * 60 * 1000L, 1000) {

            override fun onTick(millisUntilFinished: Long) {
                mHandler?.sendEmptyMessage(1)
            }

            override fun onFinish() {

            }
        }
    }

    override fun initListener() {
        view!!.findViewById<RelativeLayout>(R.id.dateRL).setOnClickListener(this)
        view!!.findViewById<RelativeLayout>(R.id.offlineCenterRl).setOnClickListener(this)
        view!!.findViewById<RelativeLayout>(R.id.recordRl).setOnClickListener(this)
        view!!.findViewById<ImageView>(R.id.unClockIv).setOnClickListener(this)
        view!!.findViewById<RelativeLayout>(R.id.upgradeRl).setOnClickListener(this)

        // A refresh goes back to page 1 through initData, so the guide-screen check runs again. A
        // load-more increments page and appends the next 10 records.
        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                page = 1
                initData()

            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                page++
                getList()
            }
        })
    }

    override fun initData() {
        // Opens the guide screen while the stored flag is still false, then always loads the first
        // page.
        if (!SPUtils.getBooleanPreference(activity!!, "jswApp", "beginners_guide_myclass", false)) {
            startActivity(Intent(activity, GuideMyClassActivity::class.java))
        }
        getList()


    }


    /**
     * Sets the check-in icon from the server when a user is present and resets it to the default
     * image otherwise. The event with code 51 is posted only while the fragment is the visible
     * page.
     */
    override fun onResume() {
        super.onResume()
        if (App.getInstance().getUser_2() != null) {
            getJfscCheckinLog()
        } else {
            view!!.findViewById<ImageView>(R.id.unClockIv).setImageResource(R.drawable.icon_card_bg)
        }
        if (userVisibleHint) {
            EventBus.getDefault().post(MessageEvent(51, 1, null))
        }
    }

    /**
     * Each time the page becomes visible, the list is reloaded from page 1.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            page = 1
            getList()
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden && userVisibleHint) {
            EventBus.getDefault().post(MessageEvent(51, 1, null))
        }
    }

    override fun onClick(v: View?) {
        // Drops taps that ButtonUtils reports as fast repeats, so a destination screen is not
        // opened twice.
        if (ButtonUtils.isFastDoubleClick()) {
            return
        }
        when (v?.id) {
            R.id.dateRL -> startActivity(Intent(activity, TodayCourseActivity::class.java))
            R.id.offlineCenterRl -> startActivity(Intent(activity, DownLoadActivity::class.java).putStringArrayListExtra("disableList", disableList))

            R.id.recordRl -> startActivity(Intent(activity, ViewRecordActivity::class.java))
            R.id.upgradeRl -> {
                val intent = Intent(activity, UpdateClassActivity::class.java)
                // Removes the trailing comma from skuIds. For example, "a1,b2," becomes "a1,b2",
                // and an empty skuIds is sent as "".
                val ids = if (skuIds.length > 0) skuIds.substring(0, skuIds.length - 1) else ""
                startActivity(intent.putExtra("skuIds", ids))
            }
            R.id.unClockIv -> ARouter.getInstance().build("/app/integral/IntegralCenterActivity").navigation()
            else -> {
            }
        }
    }

    /**
     * Uses position as an index into list. A class with isDisabled == 1 is checked against the
     * server first; any other class opens its detail screen at once with title, spuType and skuId.
     */
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        if (list != null && list!!.isNotEmpty()) {
            if (list!![position] != null) {
                if (list!![position]!!.isDisabled == 1) {
                    getListBySkuIdAndUserId(list!![position]!!.id, position, true)
                } else {
                    startActivity(Intent(activity, detailScreen(list!![position]!!.spuType)).putExtra("title", list!![position]!!.skuName)
                            .putExtra("spuType", list!![position]!!.spuType.toString())
                            .putExtra("skuId", list!![position]!!.id))
                }
            }
        }
    }

    /** A 专题课 (spuType 2) opens in its own detail screen, every other class in MyClassDetailActivity. */
    private fun detailScreen(spuType: String) =
            if (spuType == "2") MySpecialClassDetailActivity::class.java else MyClassDetailActivity::class.java

    /**
     * Bound to the same list instance that getList fills and mHandler edits, so each change
     * becomes visible through notifyDataSetChanged.
     */
    var adapter: BaseRecyclerAdapter<RespMyNewClassBean.DataBean.RecordsBean>? = null

    /**
     * Comma-separated, comma-terminated ids that are rebuilt from scratch on each successful
     * getList, so after a load-more they hold only the newest page.
     */
    var skuIds = ""
    var list: MutableList<RespMyNewClassBean.DataBean.RecordsBean>? = ArrayList()
    var customeDialog: CustomWaitDialog? = null
    /**
     * One-based page number. Each request asks for 10 records.
     */
    var page = 1

    /**
     * Page 1 clears list before the request, and later pages append, so the list only grows
     * through addAll in onSuccess.
     */
    private fun getList() {
        customeDialog?.show()
        // Stops the timer and drops queued tick messages, so mHandler does not walk the list while
        // it is being reloaded. onSuccess restarts the timer.
        if (countDownTimer != null) {
            countDownTimer!!.cancel()
            mHandler?.removeMessages(1)
        }
        if (page == 1) {
            list?.clear()
        }
        RetrofitFactory.getFactory().createService().mySkuVoAllLimitList(page.toString(), "10")
                .compose(this.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object :
                        NetObserver<BaseEntity<RespMyNewClassBean>>(activity, true, getString(R.string.smart_hint)) {
                    override fun onFail(error: String?, errorCode: Int) {
                        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh(0)
                        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore(0)
                        ToastUtil.showShort(activity, error)
                    }

                    // Both refresh and load-more are finished, whichever one started the request.
                    // On failure the adapter is not notified.
                    override fun onSuccess(t: BaseEntity<RespMyNewClassBean>) {
                        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh(0)
                        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore(0)
                        countDownTimer!!.start()
                        skuIds = ""
                        //拼接所有班级的skuId
                        if (t.data.records != null && t.data.records.isNotEmpty()) {
                            for (bean in t.data.records) {
                                // For example, records with ids "a1" and "b2" give "a1,b2,".
                                skuIds += bean!!.id + ","
                            }
                            for (bean in t.data.records) {
                                bean!!.content = cardContent[ThreadLocalRandom.current().nextInt(0, 3)]
                            }
                            list!!.addAll(t.data.records)
                            view!!.findViewById<MultipleStatusView>(R.id.loadingLayout).showContent()
                        } else if (list!!.isEmpty()) {
                            view!!.findViewById<MultipleStatusView>(R.id.loadingLayout).showEmpty()
                        }
                        adapter!!.notifyDataSetChanged()
                    }
                })
    }

    /**
     * position 100 marks the delayed retry posted by getLesperiod. For that call the second
     * NetObserver argument is false; for any other position it is true.
     */
    private fun getUserMiniClazzDoor(skuId: String, position: Int) {
        RetrofitFactory.getFactory().createService().getUserMiniClazzDoor(skuId)
                .compose(this.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object :
                        NetObserver<BaseEntity<List<UserMiniClazzDoorBean?>?>?>(activity, !(position == 100), "") {

                    override fun onFail(error: String?, errorCode: Int) {
                        ToastUtil.showShort(activity, error)
                    }

                    override fun onSuccess(t: BaseEntity<List<UserMiniClazzDoorBean?>?>?) {
                        if (position == 100)
                        //position是100 更新倒计时
                            (t?.data as List<UserMiniClazzDoorBean>?)?.let { if (it.isNotEmpty()) getLesperiod(it[0]?.skuId, skuId) }
                                    ?: ToastUtil.showShort(App.getInstance(), "请登录后进行操作")
                        else {
                            if (t?.data != null && t.data!!.isNotEmpty()) {
                                // Picks the first entry that is valid and has spuType 3, passes
                                // its skuId to getLesperiod as the lesperiod id, and stops
                                // looking.
                                for (bean in t.data!!.indices) {
                                    if (t.data!![bean]!!.isValidity) {
                                        if (t.data!![bean]!!.spuType == 3) {  //直播课程
                                            getLesperiod(t.data!![bean]?.skuId, skuId)
                                            break
                                        }
                                    }
                                }
                            }
                        }
                    }
                })
    }

    /**
     * 查询某场发布课程的相关数据
     *
     * @param lesperiodId
     */
    internal fun getLesperiod(lesperiodId: String?, skuId: String) {
        RetrofitFactory.getFactory().createService().getLesperiod(lesperiodId)
                .compose(this.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : NetObserver<BaseEntity<RespGetLesperiodBean>>(
                        activity, true, getString(R.string.smart_hint)) {
                    override fun onFail(error: String?, errorCode: Int) {
                        customeDialog!!.dismiss()
                        ToastUtil.showShort(activity, error)
                    }

                    override fun onSuccess(returnEntity: BaseEntity<RespGetLesperiodBean>) {
                        customeDialog!!.dismiss()
                        val ccRoomId = returnEntity.data.ccRoomId
                        // Without a CC room id neither the live nor the replay login can start, so
                        // the user only gets a toast.
                        if (ccRoomId == null) {
                            ToastUtil.showShort(activity, "老师还没有开课")
                            return
                        }
                        if (System.currentTimeMillis() > returnEntity.data.endDate) {  //课程已结束，进入回放
                            //登陆回放
                            loginToCcReplay(App.getInstance().getCacUserId()!!,
                                    returnEntity.data.ccRoomId!!, returnEntity.data.ccRoomId!!,
                                    returnEntity.data.ccLiveRecordId, returnEntity.data.token!!,
                                    returnEntity.data.lecturerId!!, returnEntity.data.id, skuId,
                                    if (returnEntity.data.lessonTypeName != null) returnEntity.data.lessonTypeName
                                    else returnEntity.data.energyValueType,
                                    if (returnEntity.data.lessonTypeName != null && returnEntity.data
                                                    .lessonTypeName!!.contains("课后作业测试")) "4" else "1")

                        } else {
                            // The room opens once now + 600000 ms passes beginDate. For example,
                            // with beginDate at 12:00, now 11:52 gives 12:02, so the live room
                            // opens; now 11:45 gives 11:55, which is too early.
                            if (System.currentTimeMillis() + 600000 - returnEntity.data.beginDate!! > 0) {
                                //可以进入直播
                                loginToCcRoom(
                                        returnEntity.data.ccRoomId,
                                        App.getInstance().getCacUserId()!!,
                                        returnEntity.data.lecturerId,
                                        returnEntity.data.id,
                                        if (returnEntity.data.lessonTypeName != null) returnEntity.data.lessonTypeName
                                        else returnEntity.data.energyValueType,
                                        skuId)
                            } else {
                                // This is the "too early" case. The countdown is stopped and
                                // queued ticks are dropped, then getUserMiniClazzDoor is queried
                                // with the 100 marker once the live room can be entered.
                                customeDialog!!.dismiss()
                                ToastUtil.showShort(activity, "上课前10分钟或上课中才能进入直播间")
                                if (countDownTimer != null) {
                                    countDownTimer!!.cancel()
                                    mHandler?.removeMessages(1)
                                }

                                //    获取轮询的创建任务
                                val waitMs = returnEntity.data.beginDate!! - 600000 - System.currentTimeMillis()
                                // The pending retry is removed in onDestroy through
                                // removeCallbacksAndMessages(null).
                                mHandler?.postDelayed({ getUserMiniClazzDoor(skuId, 100) }, waitMs)
                            }
                        }
                    }
                })
    }

    /**
     * 创建session
     *
     * @param roomId      加入的房间id
     * @param userAcount  用户id
     * @param teacherId   老师
     * @param lesperiodId 课节id
     * @param classTitle  课程标题
     * @param skuId
     */
    fun loginToCcRoom(roomId: String, userAcount: String, teacherId: String, lesperiodId: String,
                      classTitle: String, skuId: String) {
        // Gets a session id from the server and uses it as the viewer token for the CC live login.
        // The room is entered only after both steps succeed.
        customeDialog?.show()
        RetrofitFactory.getFactory().createService().yunCreateSessionid(
                "1", App.getInstance().getUser_2()?.nickname ?: "", App.getInstance().getCcToken(), "1", roomId)
                .compose(this.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : NetObserver<BaseEntity<RespCreateRoomBean>>(activity, true, getString(R.string.smart_hint)) {
                    override fun onFail(error: String?, errorCode: Int) {
                        customeDialog!!.dismiss()
                        ToastUtil.showShort(activity, error)
                    }

                    override fun onSuccess(t: BaseEntity<RespCreateRoomBean>) {
                        customeDialog!!.dismiss()
                        val token = t.data.sessionid
                        loginToCcLive(roomId, userAcount, token, teacherId, lesperiodId, skuId, true, true)
                    }
                }
                )
    }

    /**
     * 登陆直播
     */
    private fun loginToCcLive(roomId: String?, userId: String, viewerToken: String, teacherId: String,
                              lesperiodId: String, skuId: String, isPublic: Boolean, isMiniClass: Boolean) {
        // The dialog is shown again here because loginToCcRoom dismissed it when the session
        // response arrived.
        customeDialog?.show()
        val info = LoginInfo()// 创建LoginInfo实例
        info.roomId = roomId  // (必须)
        info.userId = userId// (必须)
        info.viewerName = App.getInstance().getUser_2()?.nickname ?: ""// 可自定义(可选)
        info.viewerToken = viewerToken  // (必须)
        // On success it opens LiveActivity with room, user, teacher, lesson and sku ids.
        // onException moves the dialog dismissal and the toast onto the UI thread.
        DWLive.getInstance().startLogin(info, object : DWLiveLoginListener {

            override fun onLogin(templateInfo: TemplateInfo, viewer: Viewer, roomInfo: RoomInfo, publishInfo: PublishInfo) {
                //登陆成功回调
                //模板信息、主播自己信息、直播间信息、流信息 均包含在参数当中
                startActivity(Intent(activity, LiveActivity::class.java).putExtra("teacherId", teacherId)
                        .putExtra("roomId", roomId).putExtra("userId", userId).putExtra("isMiniClass", isMiniClass)
                        .putExtra("lesperiodId", lesperiodId).putExtra("skuId", skuId))
                customeDialog?.dismiss()
            }

            override fun onException(e: DWLiveException) {
                //登陆失败回调
                //异常信息当中包含错误码及错误信息
                activity!!.runOnUiThread {
                    customeDialog?.dismiss()
                    ToastUtil.showShort(App.getInstance(), e.localizedMessage)
                }
            }
        })
    }

    /**
     * 登陆回放
     */
    private fun loginToCcReplay(userId: String, roomId: String, liveId: String, recordId: String?,
                                viewerToken: String, teacherId: String, relationId: String,
                                skuId: String, title: String, examType: String) {
        // Room id and live id both come from ccRoomId in getLesperiod, and recordId comes from
        // ccLiveRecordId, which may be null.
        customeDialog?.show()
        val info = ReplayLoginInfo()
        info.userId = userId  //  (必须)
        info.roomId = roomId     // (必须)
        info.liveId = liveId   // (必须)
        info.recordId = recordId  // (必须)
        info.viewerToken = viewerToken  // (必须)
        info.viewerName = App.getInstance().getUser_2()?.nickname ?: ""
        // Both callbacks run their UI work through runOnUiThread. A successful login opens
        // RePlayActivity, with relationId set to the lesson id.
        DWLiveReplay.getInstance().startLogin(info, object : DWLiveReplayLoginListener {
            override fun onException(exception: DWLiveException) {
                //登陆失败回调
                //异常信息当中包含错误码及错误信息
                activity!!.runOnUiThread {
                    customeDialog?.dismiss()
                    exception.printStackTrace()
                    ToastUtil.showShort(activity, exception.message)
                }
            }

            override fun onLogin(templateInfo: TemplateInfo?, viewer: com.bokecc.sdk.mobile.live.replay.pojo.Viewer?) {
                //登陆成功回调
                //模板信息、回放用户信息 均包含在参数当中
                activity!!.runOnUiThread {
                    startActivity(Intent(activity, RePlayActivity::class.java).putExtra("teacherId", teacherId)
                            .putExtra("isPublicClass", true).putExtra("relationId", relationId)
                            .putExtra("title", title).putExtra("examType", examType)
                            .putExtra("skuId", skuId))
                    customeDialog?.dismiss()
                }
            }
        })
    }

    /**
     * 对于用户未购买的课程
     *
     * @param skuId
     */
    internal fun getListBySkuIdAndUserId(skuId: String, position: Int, goToDetail: Boolean) {
        // Looks only at the first returned record. A null userId re-enables the item locally; any
        // other userId leads to the balance-payment prompt.
        RetrofitFactory.getFactory().createService()
                .getListBySkuIdAndUserId(skuId)
                .compose(this.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : NetObserver<BaseEntity<List<RespNumCourseBean>>>(activity, true,
                        getString(R.string.smart_hint)) {
                    override fun onFail(error: String?, errorCode: Int) {
                        customeDialog!!.dismiss()
                        ToastUtil.showShort(activity, error)
                    }

                    override fun onSuccess(t: BaseEntity<List<RespNumCourseBean>>) {
                        customeDialog!!.dismiss()
                        if (t.data != null && t.data.isNotEmpty() && t.data[0] != null) {
                            if (t.data[0]!!.userId == null) {
                                // Setting 22 moves the item off the isDisabled == 1 branch, so
                                // later taps in onItemClick open the detail screen directly.
                                list!![position]!!.isDisabled = 22
                                adapter!!.notifyDataSetChanged()
                                if (goToDetail) {
                                    startActivity(Intent(activity, detailScreen(list!![position]!!.spuType))
                                            .putExtra("title", list!![position]!!.skuName)
                                            .putExtra("spuType", list!![position]!!.spuType.toString())
                                            .putExtra("skuId", list!![position]!!.id))
                                }
                            } else {
                                showPayAlertPop(list!![position]!!.skuName, list!![position]!!.id)
                            }
                        } else {
                            ToastUtil.showShort(activity, "没有找到相关信息")
                        }
                    }
                })
    }

    private var payAlertPop: PayAlertWindow? = null
    fun showPayAlertPop(title: String, skuid: String) {
        // Returns early while a prompt is showing, so repeated taps do not stack windows.
        if (payAlertPop != null && payAlertPop!!.isShowing) {
            return
        }
        val s1 = "您预付的班级【$title】已到期，您需要支付尾款，才能继续学习班级内的课程哟~"
        val ss = SpannableString(s1)
        // Index 6 is where the bracket before the title starts, and the end is the length of the
        // prefix up to the closing bracket. For the title "数学" the span covers indices 6 to 10,
        // "【数学】". Flag 17 is SPAN_INCLUSIVE_EXCLUSIVE.
        ss.setSpan(ForegroundColorSpan(Color.parseColor("#ffff4e00")), 6, ("您预付的班级【$title】").length, 17) //设置指定位置文字的颜色
        payAlertPop = PayAlertWindow(activity, ss) { v ->
            when (v!!.id) {
                R.id.tv_cancel -> payAlertPop?.dismiss()
                R.id.tv_sure -> {
                    // Confirming starts the order lookup, then closes the prompt. Cancel only
                    // closes it.
                    getTailMoneyOrderList(skuid)
                    payAlertPop?.dismiss()
                }
                else -> {
                }
            }
        }
        payAlertPop!!.showAtLocation(view!!.findViewById<LinearLayout>(R.id.ll_parent), Gravity.CENTER, 0, 0)
    }

    /**
     * 判断订单是否有尾款订单
     *
     * @param skuid
     */
    private fun getTailMoneyOrderList(skuid: String) {
        // Uses the first order id returned. setLoading(true) is called just before orderDetail,
        // and orderDetail's doFinally ends it.
        customeDialog?.show()
        RetrofitFactory.getFactory().createService().getTailMoneyOrderList(skuid)
                .compose(this.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : NetObserver<BaseEntity<List<String>>>(
                        activity, true, getString(R.string.smart_hint)) {
                    override fun onFail(error: String?, errorCode: Int) {
                        customeDialog!!.dismiss()
                        ToastUtil.showShort(activity, error)
                    }

                    override fun onSuccess(returnEntity: BaseEntity<List<String>>) {
                        customeDialog!!.dismiss()
                        if (returnEntity.data != null && returnEntity.data.isNotEmpty()) {
                            setLoading(true)
                            orderDetail(returnEntity.data[0]!!, skuid)
                        } else {
                            ToastUtil.showShort(activity, "信息错误，请稍后重试")
                        }
                    }
                })
    }

    /**
     * 查询尾款订单
     *
     * @param orderId
     * @param skuid
     */
    private fun orderDetail(orderId: String, skuid: String) {
        // doFinally calls loadSuccess on success, error or disposal, which balances
        // setLoading(true) from getTailMoneyOrderList.
        RetrofitFactory.getFactory().createService().getUserOrder(orderId)
                .compose(this.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally { loadSuccess() }
                .subscribe(com.bellevex.JswApp.fragments.CourseFragmentOrderDetailObserver(this, skuid, orderId, activity))
    }


    /**
     * 查询当日是否打过卡
     */
    private fun getJfscCheckinLog() {
        // Shows icon_have_clock only when currentDay exists and isPunchCard is true. A failed
        // call, missing data or no check-in all show icon_card_bg.
        RetrofitFactory.getFactory().createService().getJfscCheckinLog()
                .compose(this.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object :
                        NetObserver<BaseEntity<RespJfscCheckinLogBean>>(activity, false, "") {
                    override fun onFail(error: String?, errorCode: Int) {
                        view!!.findViewById<ImageView>(R.id.unClockIv).setImageResource(R.drawable.icon_card_bg)
                    }

                    override fun onSuccess(t: BaseEntity<RespJfscCheckinLogBean>) {
                        if (t.data?.currentDay == null) {
                            view!!.findViewById<ImageView>(R.id.unClockIv).setImageResource(R.drawable.icon_card_bg)
                        } else {
                            if (t.data.currentDay!!.isPunchCard) {
                                view!!.findViewById<ImageView>(R.id.unClockIv).setImageResource(R.drawable.icon_have_clock)
                            } else {
                                view!!.findViewById<ImageView>(R.id.unClockIv).setImageResource(R.drawable.icon_card_bg)
                            }
                        }
                    }
                })
    }


    /**
     * A completed payment can change the disabled state of classes, so the list reloads from page
     * 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPaySuccessEvent(event: PaySuccessEvent) {
        page = 1
        getList()
    }

    /**
     * A new login changes whose classes are listed, so the list reloads from page 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginSuccessEvent(event: LoginSuccessEvent) {
        page = 1
        getList()
    }


    /**
     * Stops every source of later callbacks before the fragment goes away: timer ticks, queued
     * messages, the delayed retry from getLesperiod and EventBus delivery.
     */
    override fun onDestroy() {
        if (countDownTimer != null) {
            countDownTimer!!.cancel()
            mHandler?.removeMessages(1)
        }
        if (customeDialog != null && customeDialog != null) {
            customeDialog!!.dismiss()
        }
        if (popWindow != null && popWindow!!.isShowing) {
            popWindow?.dismiss()
        }
        mHandler?.removeCallbacksAndMessages(null)
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }


    //定时器 每秒刷新倒计时
    var allTime = 0L
    var countDownTimer: CountDownTimer? = null
    private var continuousDay = 0
    private var cumulativeDay = 0
    private var duration = 0
    private var hasExamTag = false
    private var topicNum = 0
    private var todayCheckinTime: String? = ""
    private var popWindow: ChooseSignInWindow? = null
    private var cardContent: Array<String> = arrayOf("")
    private var periodName: String? = ""
    var disableList = ArrayList<String>()
    /**
     * Created with no looper argument, so it uses the looper of the thread that builds the
     * fragment. Both the timer ticks and the retry from getLesperiod arrive here.
     */
    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == 1) {
                var noOver = false
                if (!list!!.isEmpty()) {
                    for (bean in list!!) {
                        if (bean?.listLesperiod != null) {
                            // Only the first lesson's beginDate is parsed, using the pattern
                            // "yyyy-MM-dd HH:mm:ss".
                            if (bean.listLesperiod.isNotEmpty() && bean.listLesperiod[0].beginDate != null) {
                                val timeL =
                                        SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                                                .parse(bean.listLesperiod[0].beginDate).time //10分钟内是否有课程
                                // Counts down only a lesson whose start lies strictly between
                                // allTime and 10 minutes after it.
                                if (timeL - allTime < 10 * 60 * 1000 && timeL - allTime > 0) {
                                    if (timeL <= allTime) {
                                        bean.timerTips = "0"
                                    } else {
                                        if (bean.timerTips == null) {
                                            // The first tick stores the gap minus one second, and
                                            // each later tick takes 1000 off and stops at "0". For
                                            // example, a gap of 300000 gives "299000" and then
                                            // "298000".
                                            bean.timerTips = (timeL - allTime - 1000).toString()
                                        } else {
                                            if (bean.timerTips!!.toLong() - 1000 <= 0) {
                                                bean.timerTips = "0"
                                            } else {
                                                bean.timerTips = (bean.timerTips!!.toLong() - 1000).toString()
                                            }
                                        }
                                        // Set while any item is still counting. When no item is
                                        // counting, the timer is cancelled after the adapter
                                        // refresh below.
                                        noOver = true
                                    }
                                }
                            }
                        }
                    }
                    adapter!!.notifyDataSetChanged()
                    if (countDownTimer != null && !noOver) {     //每个都结束了，统一取消定时器
                        countDownTimer!!.cancel()
                    }
                }
            }
        }
    }

}
