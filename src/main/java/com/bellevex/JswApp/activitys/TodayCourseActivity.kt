/*
 * Shows a monthly calendar that marks days having courses, lists the courses of a selected day,
 * and sends a tapped course into a live, classroom or replay session. initData and onMonthChange
 * request the course days of a month and mark them on calendarView. initData and onCalendarSelect
 * set selectDate and reload list, which the adapter renders. A tap picks a path from the entry's
 * status and type and reads room and user query parameters from the entry's URL. It then logs in
 * through the live SDK, the classroom client or the replay SDK, and opens the matching activity
 * only after that login succeeds, with customeDialog shown while the login is pending.
 */
package com.bellevex.JswApp.activitys

import android.content.Intent
import android.net.Uri
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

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
import com.bokecc.sskt.base.bean.CCInteractBean
import com.bokecc.sskt.base.callback.CCAtlasCallBack
import com.haibin.calendarview.Calendar
import com.haibin.calendarview.CalendarView
import com.bellevex.JswApp.App
import com.bellevex.JswApp.R
import com.bellevex.JswApp.adapter.baseAdapter.BaseRecyclerAdapter
import com.bellevex.JswApp.adapter.baseAdapter.SmartViewHolder
import com.bellevex.JswApp.entity.CcSessionBean
import com.bellevex.JswApp.entity.RefreshState
import com.bellevex.JswApp.entity.RespDateBean
import com.bellevex.JswApp.entity.RespTodayCourseBean
import com.bellevex.JswApp.fragments.dialog.AlertMiniFragment
import com.bellevex.JswApp.utils.ButtonUtils
import com.bellevex.JswApp.utils.ToastUtil
import com.bellevex.JswApp.utils.ToolUtils
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.RetrofitFactory
import com.bellevex.JswApp.utils.http.exception.ApiException
import com.bellevex.JswApp.views.loadingview.CustomWaitDialog
import com.umeng.analytics.MobclickAgent

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.text.SimpleDateFormat
import java.util.HashMap

import kotlinx.android.synthetic.main.activity_today_course.*

class TodayCourseActivity : BaseActivity(), CalendarView.OnCalendarSelectListener, CalendarView.OnMonthChangeListener,
        AdapterView.OnItemClickListener {


    // Day whose courses are listed, in yyyy-MM-dd form with zero-padded month and day. It is
    // written by initData and onCalendarSelect just before each getTodayList call, which sends it
    // as the request parameter.
    var selectDate = ""
    // Busy dialog for session logins. Each login method shows it, and its callbacks dismiss it.
    var customeDialog: CustomWaitDialog? = null
    private var cardContent = arrayOf("")
    // Backing list for the course adapter and the list that onItemClick indexes by position, so
    // adapter positions and list indexes must stay aligned. getTodayList changes it in place and
    // then calls adapter.refresh.
    var list = mutableListOf<RespTodayCourseBean.DataBean>()
    var adapter: BaseRecyclerAdapter<RespTodayCourseBean.DataBean>? = null
    var periodName: String = ""

    override fun getContentView(): Int {
        return R.layout.activity_today_course
    }

    override fun initView() {
        setTitle("直播日历")
        isVisibleBack(true, 0)
        //卡片测试数组内容
        cardContent = resources.getStringArray(R.array.array_card_string)
        customeDialog = CustomWaitDialog(this, false)
        // The header shows the current year and month without zero padding, so month 3 shows as
        // 3月. onMonthChange rewrites it when the calendar page changes.
        dateTv.text = "${calendarView.curYear}年" + "${calendarView.curMonth}月"
        todayRv.layoutManager = LinearLayoutManager(this)
        // The adapter is built over the same list instance, so the clear and addAll calls in
        // getTodayList are what it renders.
        adapter = object : BaseRecyclerAdapter<RespTodayCourseBean.DataBean>(list, R.layout.item_today_course, this) {
            override fun onBindViewHolder(holder: SmartViewHolder?, model: RespTodayCourseBean.DataBean?, position: Int) {
                // The time range is begin-end, with each side formatted by ToolUtils.dateToHm. A
                // null side becomes empty, so an entry with only an end time shows a leading dash.
                holder?.text(R.id.startTimeTv, (if (model?.beginDate != null) ToolUtils.dateToHm(model?.beginDate) else "") +
                        "-" + (if (model?.endDate != null) ToolUtils.dateToHm(model?.endDate) else ""))
                holder?.text(R.id.courseTitleTv, model?.name ?: "")
                // Status codes drive the badge. Status 20 reads as live with no background, 30 and
                // 40 both read as replay with different drawables, and any other value, null
                // included, reads as not started. onItemClick uses the same codes but handles 30
                // differently.
                if (model?.status == "20") {
                    holder?.text(R.id.statusTv, "直播中")
                    holder?.findViewById<TextView>(R.id.statusTv)?.setBackgroundResource(0)
                } else if (model?.status == "30") {
                    holder?.text(R.id.statusTv, "回放")
                    holder?.findViewById<TextView>(R.id.statusTv)!!.setBackgroundResource(R.drawable.shape_ellipse_solid_cccccc_3dp)
                } else if (model?.status == "40") {
                    holder?.text(R.id.statusTv, "回放")
                    holder?.findViewById<TextView>(R.id.statusTv)!!.setBackgroundResource(R.drawable.shape_ellipse_solid_ff4e00_3dp)
                } else {
                    holder?.text(R.id.statusTv, "未开播")
                    holder?.findViewById<TextView>(R.id.statusTv)?.setBackgroundResource(0)
                }
            }
        }
        todayRv.adapter = adapter
        // Content is shown at once. getTodayList switches to the empty view later if the day has
        // no courses or the request fails.
        loadingLayout.showContent()
    }

    // Registers the calendar callbacks and sends both arrow taps to onClick, which pages the
    // calendar back or forward.
    override fun initListener() {
        calendarView.setOnCalendarSelectListener(this)
        calendarView.setOnMonthChangeListener(this)
        calendarPreIv.setOnClickListener(this)
        calendarNextIv.setOnClickListener(this)
    }

    // Initial load: requests the current month's course days first, then today's course list.
    override fun initData() {
        val todayYear = calendarView.curYear
        // Month and day are zero-padded so the strings match the yyyy-MM and yyyy-MM-dd forms sent
        // to the server. For example, month 3 becomes "03" and 12 stays "12".
        val todayMonth = if (calendarView.curMonth < 10) {
            "0" + calendarView.curMonth
        } else {
            "${calendarView.curMonth}"
        }
        val todayDay = if (calendarView.curDay < 10) {
            "0" + calendarView.curDay
        } else {
            "${calendarView.curDay}"
        }


        getMonthDay("$todayYear-$todayMonth")

        selectDate = "$todayYear-$todayMonth-$todayDay"
        getTodayList(RefreshState.REFRESH)

    }

    // Builds a calendar-library day that carries a marker color and text. getMonthDay uses it both
    // to build the map key and as the marked value.
    fun getSchemeCalendar(year: Int, month: Int, day: Int, color: Int, text: String): Calendar {
        val calendar = Calendar()
        calendar.year = year
        calendar.month = month
        calendar.day = day
        calendar.schemeColor = color //如果单独标记颜色、则会使用这个颜色
        calendar.scheme = text
        return calendar
    }


    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.calendarPreIv -> {
                calendarView.scrollToPre()
            }
            R.id.calendarNextIv -> {
                calendarView.scrollToNext()
            }
        }
    }

    // Days outside the calendar's range are ignored.
    override fun onCalendarOutOfRange(calendar: Calendar?) {
    }

    // Every selection, clicked or not, rebuilds selectDate, reloads the list with REFRESH so old
    // entries are replaced, and logs event186 with the date. calendar is dereferenced with !!, so
    // the library must not pass null.
    override fun onCalendarSelect(calendar: Calendar?, isClick: Boolean) {
        val month = if (calendar!!.month < 10) {
            "0" + calendar.month
        } else {
            "${calendar.month}"
        }
        val day = if (calendar.day < 10) {
            "0" + calendar.day
        } else {
            "${calendar.day}"
        }
        selectDate = "${calendar.year}-$month-$day"
        getTodayList(RefreshState.REFRESH)

        val map = HashMap<String, String>()
        map["date"] = selectDate
        MobclickAgent.onEvent(this, "event186", map)
    }

    // Only the marked days are reloaded; the course list stays on selectDate until a day is
    // selected. The header is unpadded while the request month is padded, so month 7 gives 7月 on
    // screen and -07 in the request.
    override fun onMonthChange(year: Int, month: Int) {
        dateTv.text = "$year" + "年" + "$month" + "月"
        getMonthDay(if (month < 10) {
            "$year-0$month"
        } else {
            "$year-$month"
        })
    }

    // Routes a tapped entry by status. Not started (anything but 20, 30 or 40) may enter from ten
    // minutes before beginDate, 20 enters the live session, 40 opens the replay, and 30 only shows
    // a toast saying the replay is still being generated. Each path logs its own analytics event
    // with the entry's id and skuId.
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // When ButtonUtils.isFastDoubleClick() returns true the tap is dropped before any event is
        // logged or login started.
        if (ButtonUtils.isFastDoubleClick()) {
            return
        }
        //未开课
        if (list[position].status != "20" && list[position].status != "30" && list[position].status != "40") {
            val map = HashMap<String, String>()
            map["mid"] = list[position].id
            map["skuId"] = list[position].skuId
            MobclickAgent.onEvent(this, "event188", map)
            // beginDate is parsed with the pattern yyyy-MM-dd HH:mm:ss in the device time zone,
            // and its getTime value is in epoch milliseconds.
            val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            val time = sdf.parse(list[position].beginDate)   // date -> Unix

            val nowTime = App.getInstance().time


            // Entry opens ten minutes (600000 ms) before beginDate. With a begin time of 10:00:00,
            // a current time of 09:51 gives 10:01, which is not earlier than 10:00, so it
            // proceeds. A current time of 09:49 gives 09:59 and shows the wait toast.
            if (nowTime + (10 * 60 * 1000) >= time.time) {
                // urlLiveStudent carries roomid and userid as query parameters. A missing
                // parameter becomes an empty string rather than null.
                val data = Uri.parse(list[position].urlLiveStudent)


                //直播
                if (list[position].type == "1" || list[position].type == "5") {
                    val roomid = data.getQueryParameter("roomid") ?: ""
                    val userid = data.getQueryParameter("userid") ?: ""
                    // The viewer token falls back to an empty string when the app holds none.
                    val token = if (App.getInstance().ccToken != null) {
                        App.getInstance().ccToken
                    } else {
                        ""
                    }
                    val teacherId = list[position].teacherId ?: ""
                    loginToCcLive(roomid, userid, token, teacherId, list[position].id, list[position].skuId, false)
                } else if (list[position].type == "4" || list[position].type == "6") {
                    //班课
                    if (list[position].role == "1") {
                        //判断老师身份
                        val roomid = data.getQueryParameter("roomid") ?: ""
                        val userid = data.getQueryParameter("userid") ?: ""
                        val teacherId = list[position].teacherId ?: ""
                        loginToCcRoom(roomid, userid, teacherId, list[position].id, list[position].name, list[position].skuId)
                    } else {
                        if (list[position].watchType != null) {
                            // watchType 2 only shows AlertMiniFragment and logs in nowhere. Any
                            // other value, and a null watchType in the else branch below, joins
                            // the live SDK with isMiniClass true.
                            if (list[position].watchType == "2") {
                                val mAlertMiniFragment = AlertMiniFragment().newInstance()
                                mAlertMiniFragment.show(supportFragmentManager, "AlertMiniFragment")
                            } else {
                                val roomid = data.getQueryParameter("roomid") ?: ""
                                val userid = data.getQueryParameter("userid") ?: ""
                                val token = if (App.getInstance().ccToken != null) {
                                    App.getInstance().ccToken
                                } else {
                                    ""
                                }
                                val teacherId = list[position].teacherId ?: ""

                                loginToCcLive(roomid, userid, token, teacherId, list[position].id, list[position].skuId, true)
                            }
                        } else {
                            val roomid = data.getQueryParameter("roomid") ?: ""
                            val userid = data.getQueryParameter("userid") ?: ""
                            val token = if (App.getInstance().ccToken != null) {
                                App.getInstance().ccToken
                            } else {
                                ""
                            }
                            val teacherId = list[position].teacherId ?: ""
                            loginToCcLive(roomid, userid, token, teacherId, list[position].id, list[position].skuId, true)
                        }
                    }
                }
            } else {
                ToastUtil.showShort(this, "老师还未开课，请等待")
            }
        } else if (list[position].status == "20") {
            val map = HashMap<String, String>()
            map["mid"] = list[position].id
            map["skuId"] = list[position].skuId
            MobclickAgent.onEvent(this, "event187", map)
            val data = Uri.parse(list[position].urlLiveStudent)

            //直播
            if (list[position].type == "1" || list[position].type == "5") {
                val roomid = data.getQueryParameter("roomid") ?: ""

                val userid = data.getQueryParameter("userid") ?: ""
                val token = if (App.getInstance().ccToken != null) {
                    App.getInstance().ccToken
                } else {
                    ""
                }
                val teacherId = list[position].teacherId ?: ""
                loginToCcLive(roomid, userid, token, teacherId, list[position].id, list[position].skuId, false)
            } else if (list[position].type == "4" || list[position].type == "6") {
                //班课
                if (list[position].role == "1") {
                    //判断老师身份
                    val roomid = data.getQueryParameter("roomid") ?: ""
                    val userid = data.getQueryParameter("userid") ?: ""
                    val teacherId = list[position].teacherId ?: ""
                    loginToCcRoom(roomid, userid, teacherId, list[position].id, list[position].name, list[position].skuId)
                } else {
                    if (list[position].watchType != null) {
                        if (list[position].watchType == "2") {
                            val mAlertMiniFragment = AlertMiniFragment().newInstance()
                            mAlertMiniFragment.show(supportFragmentManager, "AlertMiniFragment")
                        } else {
                            val roomid = data.getQueryParameter("roomid") ?: ""
                            val userid = data.getQueryParameter("userid") ?: ""
                            val token = if (App.getInstance().ccToken != null) {
                                App.getInstance().ccToken
                            } else {
                                ""
                            }
                            val teacherId = list[position].teacherId ?: ""

                            loginToCcLive(roomid, userid, token, teacherId, list[position].id, list[position].skuId, true)
                        }
                    } else {
                        val roomid = data.getQueryParameter("roomid") ?: ""
                        val userid = data.getQueryParameter("userid") ?: ""
                        val token = if (App.getInstance().ccToken != null) {
                            App.getInstance().ccToken
                        } else {
                            ""
                        }
                        val teacherId = list[position].teacherId ?: ""
                        loginToCcLive(roomid, userid, token, teacherId, list[position].id, list[position].skuId, true)
                    }
                }
            }

        } else if (list[position].status == "40") {
            val map = HashMap<String, String>()
            map["mid"] = list[position].id
            map["skuId"] = list[position].skuId
            MobclickAgent.onEvent(this, "event189", map)
            //回放
            if (list[position].urlLivePlayback != null) {
                if (list[position].urlLivePlayback.isNotEmpty()) {
                    // The playback URL supplies userid, roomid, liveid and recordid for the replay
                    // login, each defaulting to an empty string.
                    val data = Uri.parse(list[position].urlLivePlayback)
                    val userid = data.getQueryParameter("userid") ?: ""
                    val roomid = data.getQueryParameter("roomid") ?: ""
                    val liveid = data.getQueryParameter("liveid") ?: ""
                    val recordid = data.getQueryParameter("recordid") ?: ""
                    val token = if (App.getInstance().ccToken != null) {
                        App.getInstance().ccToken
                    } else {
                        ""
                    }
                    val teacherId = list[position].teacherId ?: ""
                    val lesyeriodName = list[position].name

                    // The examType passed to the replay is "1" for types 1 and 5 and "2" for every
                    // other type, so a type 4 lesson gives "2".
                    val type = if (list[position].type == "1" || list[position].type == "5") {
                        "1"
                    } else {
                        "2"
                    }

                    loginToCcReplay(userid, roomid, liveid, recordid, token, teacherId, list[position].id, list[position].skuId, lesyeriodName, type)

                } else {
                    ToastUtil.showShort(this, "回放生成中")
                }
            } else {
                ToastUtil.showShort(this, "回放生成中")
            }


        } else {
            // Reached only for status 30, because statuses 20 and 40 are handled above and every
            // other status takes the first branch.
            ToastUtil.showShort(this, "回放生成中，请稍后重试")
        }
    }

    // Two-step classroom entry: requests a session id from the server, then joins the room with it
    // through mCCAtlasClient. ClassRoomActivity opens only after the join succeeds. The dialog is
    // dismissed on a non-zero code or missing data, on request failure, and on join success or
    // failure.
    fun loginToCcRoom(roomId: String, userAcount: String, teacherId: String, lesperiodId: String, classTitle: String, skuId: String) {
        customeDialog?.show()

        // The request carries the user's nickname (empty when there is no user), the app's cc
        // token and roomId.
        RetrofitFactory.getFactory().createService().yunCreateSessionid("1", App.getInstance().user_2?.nickname
                ?: "",
                App.getInstance().ccToken, "1", roomId)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<CcSessionBean>(this) {
                    override fun onSuccess(t: CcSessionBean?) {
                        if (t != null && t.code == 0 && t.data != null) {
                            t.data?.let {
                                runOnUiThread {

                                    // Joins with the returned sessionid and the user account taken
                                    // from the course URL. A join error message, when present, is
                                    // shown as a toast.
                                    mCCAtlasClient?.join(roomId, t.data.sessionid, userAcount, "HB", false, object : CCAtlasCallBack<CCInteractBean> {
                                        override fun onSuccess(ccInteractBean: CCInteractBean?) {

                                            startActivity(Intent(this@TodayCourseActivity, ClassRoomActivity::class.java).putExtra("teacherId", teacherId).putExtra("classTitle", classTitle)
                                                    .putExtra("lesperiodId", lesperiodId).putExtra("skuId", skuId))
                                            customeDialog?.dismiss()

                                        }

                                        override fun onFailure(errCode: Int, errMsg: String?) {
                                            customeDialog?.dismiss()
                                            if (errMsg != null) {
                                                toast(errMsg)
                                            }
                                        }
                                    })
                                }
                            }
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
     * 获取今天课程列表
     */
    private fun getTodayList(state: RefreshState) {

        // REFRESH replaces the list and shows the empty view when the day has no courses, while
        // any other state appends and shows content. A null response, a non-zero code or null data
        // leaves list and view unchanged.
        RetrofitFactory.getFactory().createService().listUserLesperiodByDayTime(selectDate)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespTodayCourseBean>(this) {
                    override fun onSuccess(t: RespTodayCourseBean?) {
                        if (t != null && t.code == 0) {
                            //处理返回数据
                            t.data?.let {
                                if (state == RefreshState.REFRESH) {
                                    list.clear()
                                    if (t.data.isEmpty()) {
                                        loadingLayout.showEmpty()
                                    } else {
                                        list.addAll(t.data)
                                        loadingLayout.showContent()
                                    }
                                } else {
                                    list.addAll(t.data)
                                    loadingLayout.showContent()
                                }
                                adapter?.refresh(list)
                            }


                        }
                    }

                    // On failure, a refresh clears the list and shows the empty view so the
                    // previous day's courses do not stay on screen. Other states keep the current
                    // list.
                    override fun onFail(e: ApiException?) {
                        if (state == RefreshState.REFRESH) {
                            list.clear()
                            adapter?.refresh(list)
                            loadingLayout.showEmpty()
                        }
                    }

                })
    }

    /**
     * 获取日历数据
     */
    private fun getMonthDay(month: String) {
        // month is in yyyy-MM form. The response lists the days that have courses, each dayTime in
        // yyyy-MM-dd form.
        RetrofitFactory.getFactory().createService().getMonthDay(month)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespDateBean>(this) {
                    override fun onSuccess(t: RespDateBean?) {
                        if (t != null && t.data != null) {
                            if (!t.data.isEmpty()) {
                                t.data?.let {
                                    // The map is keyed by the string form of a scheme Calendar
                                    // built with the same values. A day listed twice yields the
                                    // same key and is marked once.
                                    val map = HashMap<String, Calendar>()
                                    for (entity in t.data) {
                                        // dayTime is read through java.util.Calendar, whose MONTH
                                        // field is zero-based, hence the +1: a month field of 03
                                        // parses to MONTH 2 and is marked as 3.
                                        val format = SimpleDateFormat("yyyy-MM-dd")
                                        val d = format.parse(entity.dayTime)
                                        val calendar = java.util.Calendar.getInstance()
                                        calendar.time = d
                                        // 0xFF40db25 is a Long literal in Kotlin because it
                                        // exceeds the Int range. toInt keeps the same 32 bits as
                                        // the Int color the library field takes.
                                        val scheme = getSchemeCalendar(calendar.get(java.util.Calendar.YEAR),
                                                calendar.get(java.util.Calendar.MONTH) + 1,
                                                calendar.get(java.util.Calendar.DAY_OF_MONTH), 0xFF40db25.toInt(),
                                                "").toString()
                                        map[scheme] = getSchemeCalendar(calendar.get(java.util.Calendar.YEAR),
                                                calendar.get(java.util.Calendar.MONTH) + 1,
                                                calendar.get(java.util.Calendar.DAY_OF_MONTH), 0xFF40db25.toInt(),
                                                "")
                                    }
                                    // Hands this month's marks to the calendar. An empty or null
                                    // response skips this call, so any earlier marks stay.
                                    calendarView.setSchemeDate(map)
                                }
                            }
                        }
                    }

                    // Failures are ignored, and the calendar keeps whatever marks it already had.
                    override fun onFail(e: ApiException?) {
                    }

                })
    }


    // Logs in to the live SDK with the room and user from the course URL, the user's nickname
    // (empty if there is no user) and the token. On success it opens LiveActivity, passing
    // teacherId, room, user, lesperiodId, skuId and isMiniClass as extras.
    private fun loginToCcLive(roomId: String, userId: String, viewerToken: String, teacherId: String, lesperiodId: String, skuId: String, isMiniClass: Boolean) {
        customeDialog?.show()
        val info = LoginInfo()
        info.roomId = roomId
        info.userId = userId
        info.viewerName = App.getInstance().user_2?.nickname ?: ""
        info.viewerToken = viewerToken
        DWLive.getInstance().startLogin(info, object : DWLiveLoginListener {
            override fun onLogin(templateInfo: TemplateInfo, viewer: Viewer, roomInfo: RoomInfo,
                                 publishInfo: PublishInfo) {
                startActivity(Intent(this@TodayCourseActivity, LiveActivity::class.java).putExtra("teacherId", teacherId).putExtra("roomId", roomId)
                        .putExtra("userId", userId).putExtra("lesperiodId", lesperiodId).putExtra("isMiniClass", isMiniClass).putExtra("skuId", skuId))
                customeDialog?.dismiss()
            }

            // Login errors dismiss the dialog, log the SDK message and show it as a toast on the
            // UI thread, using the application instance as the toast context.
            override fun onException(e: DWLiveException) {
                runOnUiThread {
                    customeDialog?.dismiss()
                    Log.e("AA", e.localizedMessage)
                    ToastUtil.showShort(App.getInstance(), e.localizedMessage)
                }

            }
        })
    }


    // Replay login with the four ids from the playback URL. Success opens RePlayActivity with
    // teacherId, relationId (the entry id), examType, title and skuId. Failure only dismisses the
    // dialog and prints the stack trace, with no toast.
    private fun loginToCcReplay(userId: String, roomId: String, liveId: String, recordId: String, viewerToken: String, teacherId: String, relationId: String, skuId: String, title: String, examType: String) {
        customeDialog?.show()
        val liveReplayInfo = ReplayLoginInfo()
        liveReplayInfo.userId = userId
        liveReplayInfo.roomId = roomId
        liveReplayInfo.liveId = liveId
        liveReplayInfo.recordId = recordId
        liveReplayInfo.viewerToken = viewerToken
        liveReplayInfo.viewerName = App.getInstance().user_2?.nickname ?: ""
        DWLiveReplay.getInstance().startLogin(liveReplayInfo, object : DWLiveReplayLoginListener {
            override fun onException(exception: DWLiveException) {
                runOnUiThread {
                    customeDialog?.dismiss()
                    exception.printStackTrace()
                }
            }

            override fun onLogin(templateInfo: TemplateInfo?, viewer: com.bokecc.sdk.mobile.live.replay.pojo.Viewer?) {
                runOnUiThread {
                    startActivity(Intent(this@TodayCourseActivity, RePlayActivity::class.java).putExtra("teacherId", teacherId).putExtra("relationId", relationId)
                            .putExtra("examType", examType).putExtra("title", title).putExtra("skuId", skuId))
                    customeDialog?.dismiss()
                }

            }
        })
    }

    // Dismisses the busy dialog on destroy so it is not left attached to a finished activity when
    // a login is still pending.
    override fun onDestroy() {
        super.onDestroy()
        customeDialog?.dismiss()
    }
}
