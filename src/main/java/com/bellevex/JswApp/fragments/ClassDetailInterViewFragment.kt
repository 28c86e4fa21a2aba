/*
 * Shows one class's interview lesson schedule as a horizontal strip of days above a paged,
 * vertical list of lessons for the selected day. initData calls getDate, which loads the week,
 * picks a day, fills calendarMap and then calls getDayLesListInfo to load page 1 of that day's
 * lessons. Later day changes come from tapping a cell (onItemClick) or from the calendar dialog
 * (CalendarSelectEvent), and the filter toggles change the request. Each of these sets dayStr or a
 * filter flag and then reloads page 1. dateList, courseList, dayStr, mPage and the filter flags
 * are shared by all these paths, and initView must run first because it reads skuId from the
 * arguments and attaches both adapters.
 */
package com.bellevex.JswApp.fragments

import android.graphics.Color
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.AdapterView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.launcher.ARouter
import com.haibin.calendarview.Calendar
import com.bellevex.JswApp.App
import com.bellevex.JswApp.Glide.GlideImageLoader
import com.bellevex.JswApp.R
import com.bellevex.JswApp.activitys.MyClassDetailActivity
import com.bellevex.JswApp.adapter.baseAdapter.BaseRecyclerAdapter
import com.bellevex.JswApp.adapter.baseAdapter.SmartViewHolder
import com.bellevex.JswApp.entity.InterviewClassBean
import com.bellevex.JswApp.entity.MiniClazzNoticeBean
import com.bellevex.JswApp.entity.RefreshState
import com.bellevex.JswApp.entity.RespBaseInfo
import com.bellevex.JswApp.entity.WeekBean
import com.bellevex.JswApp.event.CalendarDayEvent
import com.bellevex.JswApp.event.CalendarSelectEvent
import com.bellevex.JswApp.event.InterViewRefresh
import com.bellevex.JswApp.event.MainImgMoveEvent
import com.bellevex.JswApp.fragments.dialog.CalendarFragment
import com.bellevex.JswApp.fragments.dialog.SubscribeRuleFragment
import com.bellevex.JswApp.utils.ButtonUtils
import com.bellevex.JswApp.utils.ToastUtil
import com.bellevex.JswApp.utils.ToolUtils
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.RetrofitFactory
import com.bellevex.JswApp.utils.http.exception.ApiException
import com.bellevex.JswApp.views.smartRefreshLayout.api.RefreshLayout
import com.bellevex.JswApp.views.smartRefreshLayout.listener.OnRefreshLoadMoreListener

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.text.SimpleDateFormat
import java.util.Date

import kotlinx.android.synthetic.main.fragment_calss_detail_interview.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Implements AdapterView.OnItemClickListener and passes itself to the date adapter, so a tap on a
 * day cell arrives in onItemClick with the cell's position.
 */
class ClassDetailInterViewFragment : BaseFragment(), AdapterView.OnItemClickListener {
    var dateAdapter: BaseRecyclerAdapter<WeekBean.DataBean>? = null
    var courseAdapter: BaseRecyclerAdapter<InterviewClassBean.Data.Record>? = null
    /**
     * When true, tapping a lesson row only shows a toast and opens nothing; the value comes from
     * the "expiryDate" argument.
     */
    var expiryDate = false
    /**
     * The adapters are built over these same list objects, so they are changed in place and each
     * change is followed by notifyDataSetChanged or refresh.
     */
    var dateList: MutableList<WeekBean.DataBean> = arrayListOf()
    var courseList: MutableList<InterviewClassBean.Data.Record> = arrayListOf()
    /**
     * Current lesson page. A refresh resets it to 1, load-more increments it, and a failed
     * load-more decrements it again.
     */
    var mPage = 1

    var skuId = ""

    /**
     * Creates and returns a new fragment instead of setting up the receiver. The three bundle keys
     * must match the keys initView reads.
     */
    fun newInstance(skuId: String, spuType: String, expiryDate: Boolean): ClassDetailInterViewFragment {
        val fragment = ClassDetailInterViewFragment()
        val bundle = Bundle()
        bundle.putString("skuId", skuId)
        bundle.putString("spuType", spuType)
        bundle.putBoolean("expiryDate", expiryDate)
        fragment.arguments = bundle
        return fragment
    }

    private var spuType: String = ""

    override fun getContentView(): Int {
        return R.layout.fragment_calss_detail_interview
    }

    override fun initView() {
        EventBus.getDefault().register(this)
        // The arguments are read only when skuId is present. Otherwise skuId stays empty and every
        // later request is sent with it empty.
        if (null != arguments?.get("skuId")) {
            skuId = arguments?.get("skuId") as String
            spuType = arguments?.get("spuType") as String
            expiryDate = arguments?.get("expiryDate") as Boolean
        }
        val layoutManager = LinearLayoutManager(activity)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        cardRv.layoutManager = layoutManager
        // Binds one day cell. The week and date labels come from the model, the status badge comes
        // from statusDay, and the selection highlight comes from isCheck.
        dateAdapter = object :
            BaseRecyclerAdapter<WeekBean.DataBean>(dateList, R.layout.item_online_date, this@ClassDetailInterViewFragment) {
            override fun onBindViewHolder(holder: SmartViewHolder?, model: WeekBean.DataBean, position: Int) {
                holder!!.text(R.id.weekTv, if (null != model.week) model.week else "")
                holder.text(R.id.dateTv, if (null != model.day) ToolUtils.dateToStr(model.day) else "")
                // The subject is the Boolean "statusDay is non-null", and each branch matches when
                // its comparison equals that subject. A null statusDay gives false, which equals
                // the false result of the first comparison, so it gets the same expired styling as
                // the else branch. For "2", status "1" shows the no-lesson badge and any other
                // status shows the fully-booked badge.
                when (null != model.statusDay) {
                    (model.statusDay == "1") -> {
                        holder.text(R.id.stateTv, "已过期")
                        holder.textColorId(R.id.weekTv, R.color.color_999999)
                        holder.textColorId(R.id.dateTv, R.color.color_1A1A1A)
                        holder.textColorId(R.id.stateTv, R.color.white)
                        holder.backgroundResource(R.id.stateTv, R.drawable.shape_ellipse_solid_e6e6e6_5dp)
                    }
                    (model.statusDay == "2") -> {
                        if (null != model.status && model.status == "1") {
                            holder.text(R.id.stateTv, "无课")
                            holder.textColorId(R.id.stateTv, R.color.color_009cff)
                            holder.backgroundResource(R.id.stateTv, R.drawable.shape_ellipse_solid_bee6ff_5dp)
                        } else {
                            holder.text(R.id.stateTv, "已约满")
                            holder.textColorId(R.id.stateTv, R.color.color_F86734)
                            holder.backgroundResource(R.id.stateTv, R.drawable.shape_ellipse_solid_ffece7_5dp)
                        }
                        holder.textColorId(R.id.weekTv, R.color.color_999999)
                        holder.textColorId(R.id.dateTv, R.color.color_1A1A1A)
                    }
                    (model.statusDay == "3") -> {
                        holder.text(R.id.stateTv, "有剩余")
                        holder.textColorId(R.id.weekTv, R.color.color_999999)
                        holder.textColorId(R.id.dateTv, R.color.color_1A1A1A)
                        holder.textColorId(R.id.stateTv, R.color.color_0BC599)
                        holder.backgroundResource(R.id.stateTv, R.drawable.shape_ellipse_solid_e2faf5_5dp)
                    }
                    else -> {
                        holder.text(R.id.stateTv, "已过期")
                        holder.textColorId(R.id.weekTv, R.color.color_999999)
                        holder.textColorId(R.id.dateTv, R.color.color_1A1A1A)
                        holder.textColorId(R.id.stateTv, R.color.white)
                        holder.backgroundResource(R.id.stateTv, R.drawable.shape_ellipse_solid_e6e6e6_5dp)
                    }
                }
                // Runs after the status styling so that a checked cell overrides those colors with
                // white text and the highlighted backgrounds.
                if (model.isCheck) {
                    holder.itemView.findViewById<View>(R.id.dateLl).setBackgroundResource(R.drawable.shape_ellipse_solid_f86734_5dp)
                    holder.textColorId(R.id.weekTv, R.color.white)
                    holder.textColorId(R.id.dateTv, R.color.white)
                    holder.textColorId(R.id.stateTv, R.color.white)
                    holder.backgroundResource(R.id.stateTv, R.drawable.shape_ellipse_solid_4dffffff_5dp)
                } else {
                    holder.itemView.findViewById<View>(R.id.dateLl).setBackgroundResource(R.drawable.shape_ellipse_solid_rectangle_white_5dp)
                }
            }
        }
        cardRv.adapter = dateAdapter

        courseRv.layoutManager = LinearLayoutManager(activity)
        //课程列表
        courseAdapter = object :
            BaseRecyclerAdapter<InterviewClassBean.Data.Record>(courseList, R.layout.item_interview_class_lesson, null) {
            override fun onBindViewHolder(holder: SmartViewHolder?, model: InterviewClassBean.Data.Record, position: Int) {
                // The bottom divider is shown only on the last row. For example, with 5 lessons
                // only position 4 shows it, and the else branch hides it on recycled rows.
                if (position == courseList.size - 1) {
                    holder!!.itemView.findViewById<View>(R.id.classDetaulLineV).visibility = View.VISIBLE
                } else {
                    holder!!.itemView.findViewById<View>(R.id.classDetaulLineV).visibility = View.GONE
                }
                holder.text(R.id.lesBeginTv, if (null != model.lesName) model.lesName else "")
                holder.text(R.id.teacherTv, if (null != model.teacherName) model.teacherName else "")
                GlideImageLoader().displayCircleCrop(activity, model.teacherPhotoUrL, holder.itemView.findViewById(R.id.circleImg))
                //有无面试次数的图标
                if (null != model.remainAppointNum && !model.remainAppointNum.isBlank() && model.remainAppointNum.toInt() > 0) {
                    holder.image(R.id.interviewTypeIv, R.drawable.icon_interview_right_top_tag_two)
                } else {
                    holder.image(R.id.interviewTypeIv, R.drawable.icon_interview_right_top_tag_one)
                }
                // If beginDate minus App.instance.time is at most 1,800,000 (thirty minutes in
                // milliseconds), the third tag is shown and the subscribe button is hidden. For
                // example, a start 20 minutes away gives 1,200,000 and hides it. A lesson that
                // already started gives a negative gap and also hides it.
                if ((ToolUtils.getStringToDate(model.beginDate, "yyyy-MM-dd HH:mm:ss") - App.instance.time) <= 1000 * 60 * 30L) {
                    holder.image(R.id.interviewTypeIv, R.drawable.icon_interview_right_right_top_tag_three)
                    holder.itemView.findViewById<View>(R.id.subscribeTv).visibility = View.GONE
                } else {
                    holder.itemView.findViewById<View>(R.id.subscribeTv).visibility = View.VISIBLE
                }
                //状态标签
                holder.itemView.findViewById<View>(R.id.stateTv).visibility = View.GONE
                if (null != model.appointFlag && model.appointFlag == "1") {
                    holder.text(R.id.stateTv, "预约成功")
                    holder.itemView.findViewById<View>(R.id.stateTv).visibility = View.VISIBLE
                }
                // This check runs after appointFlag, so when both flags are "1" and the lesson is
                // at least thirty minutes away, the waitlist text replaces the success text. At
                // exactly thirty minutes both time checks pass, so the label shows and the
                // subscribe button stays hidden.
                if (null != model.lineFlag && model.lineFlag == "1") {
                    if ((ToolUtils.getStringToDate(model.beginDate, "yyyy-MM-dd HH:mm:ss") - App.instance.time) >= 1000 * 60 * 30L) {
                        holder.text(R.id.stateTv, "候补中")
                        holder.itemView.findViewById<View>(R.id.stateTv).visibility = View.VISIBLE
                    }
                }
                //这里显示的一些标签
                if (null != model.tags && !model.tags.isEmpty()) {
                    val layoutManager = LinearLayoutManager(activity)
                    layoutManager.orientation = LinearLayoutManager.HORIZONTAL
                    holder.itemView.findViewById<RecyclerView>(R.id.classTagRv).layoutManager = layoutManager
                    holder.itemView.findViewById<RecyclerView>(R.id.classTagRv).adapter =
                        object : BaseRecyclerAdapter<String>(model.tags, R.layout.item_interview_lesson_tag, null) {
                            override fun onBindViewHolder(holder: SmartViewHolder?, model: String?, position: Int) {
                                holder?.text(R.id.lesBeginTv, if (null != model) model else "")
                            }
                        }
                } else {
                    holder!!.itemView.findViewById<RecyclerView>(R.id.classTagRv).adapter = null
                }
                // The start time and watch button are set only when lesperiod exists. Status "30"
                // or "40" shows the replay label, "20" shows the live label, and any other value
                // shows not-started with the lighter background.
                when (null != model.lesperiod) {
                    true -> {
                        holder!!.text(R.id.courseTimeTv, if (null != model.beginDate) "开课时间：" + model.beginDate else "")
                        when {
                            model.lesperiod.status == "30" || model.lesperiod.status == "40" -> {
                                holder.text(R.id.lookTv, "观看回放")
                                holder.itemView.findViewById<TextView>(R.id.lookTv).setBackgroundResource(R.drawable.shape_ellipse_solid_rectangle_f86734_13)
                            }
                            model.lesperiod.status == "20" -> {
                                holder.text(R.id.lookTv, "进入直播")
                                holder.itemView.findViewById<TextView>(R.id.lookTv).setBackgroundResource(R.drawable.shape_ellipse_solid_rectangle_f86734_13)
                            }
                            else -> {
                                holder.text(R.id.lookTv, "未开始")
                                holder.itemView.findViewById<TextView>(R.id.lookTv).setBackgroundResource(R.drawable.shape_ellipse_solid_rectangle_ffece7_13)
                            }
                        }
                    }
                    else -> {
                    }
                }
                // Opens the interview detail route with the lesson period id, which is empty when
                // lesperiod is null, and the class skuId.
                holder.itemView.findViewById<View>(R.id.subscribeTv).setOnClickListener({
                    ARouter.getInstance().build("/app/class/course/InterviewDetailActivity").withString("lesperiodId", model.lesperiod?.id ?: "")
                        .withString("skuId", skuId).navigation()
                })
                // A row tap is ignored with a toast for an expired class and ignored silently
                // without a lesson period. Otherwise it calls getLesperiod on the host activity,
                // so this fragment must be hosted by MyClassDetailActivity or the cast throws.
                holder.itemView.findViewById<View>(R.id.itemViewLl).setOnClickListener({
                    if (expiryDate) {
                        ToastUtil.showShort(activity, "班级已过期，有问题请联系小师兄哟~")
                        return@setOnClickListener
                    }
                    if (null == model.lesperiod) {
                        return@setOnClickListener
                    }
                    (activity as MyClassDetailActivity).getLesperiod(model.lesperiod.id, skuId)
                })
            }
        }
        courseRv.adapter = courseAdapter
        // Content is shown right away. getDate may later switch the loading layout to its empty
        // state when the week comes back empty.
        loadingLayout.showContent()
    }

    override fun initListener() {
        allDateLl.setOnClickListener(this)
        switchLl.setOnClickListener(this)
        subscribeLl.setOnClickListener(this)
        canSubscribeLl.setOnClickListener(this)
        noticeSwitch.setOnClickListener(this)
        // Pull-down reloads page 1 and pull-up asks for the next page. Both use the current dayStr
        // and filter flags.
        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                getDayLesListInfo(RefreshState.REFRESH)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                getDayLesListInfo(RefreshState.LOADMORE)
            }
        })
        // Posts MainImgMoveEvent(true) while the finger is down or moving and false on release.
        // Returning false leaves the touch to the RecyclerView, so scrolling still works.
        courseRv.setOnTouchListener({ v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    EventBus.getDefault().post(MainImgMoveEvent(true))
                }
                MotionEvent.ACTION_MOVE -> {
                    EventBus.getDefault().post(MainImgMoveEvent(true))
                }
                MotionEvent.ACTION_UP -> {
                    EventBus.getDefault().post(MainImgMoveEvent(false))
                }
            }
            false
        })
    }

    /**
     * Only the week is requested here. Lessons are loaded from getDate once a day has been chosen.
     */
    override fun initData() {
        getDate()
    }

    /**
     * Filter flags sent as the last two parameters of the lesson request: "1" means the filter is
     * on and "2" means it is off. Each one is flipped by its toggle in onClick.
     */
    private var subscribeAlready = "2"
    private var subscribeCan = "2"
    /**
     * The selected day in the same format as WeekBean days; it is sent as the date of every lesson
     * request.
     */
    var dayStr: String = ""
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.allDateLl -> {
                // The map is posted sticky so that CalendarFragment can still receive it after it
                // is created. The dialog opens only when ButtonUtils.isFastDoubleClick(id, 2000)
                // returns false.
                if (!ButtonUtils.isFastDoubleClick(v!!.id, 2000)) {
                    EventBus.getDefault().postSticky(CalendarDayEvent(calendarMap))
                    var calendarFragment = CalendarFragment().newInstance()
                    calendarFragment.show(childFragmentManager, "CalendarFragment")
                }
            }
            R.id.subscribeLl -> {
                // Flips the flag, restyles the icon and text to match, and reloads page 1 with the
                // new filter. The canSubscribe branch below works the same way with subscribeCan.
                if (subscribeAlready == "2") {
                    subscribeAlready = "1"
                    subscribeIv.setImageResource(R.drawable.icon_subsrcibe_check)
                    subscribeTv.setTextColor(ContextCompat.getColor(requireActivity(), R.color.color_F4C216))
                } else {
                    subscribeAlready = "2"
                    subscribeIv.setImageResource(R.drawable.icon_subscribe)
                    subscribeTv.setTextColor(ContextCompat.getColor(requireActivity(), R.color.white))
                }
                getDayLesListInfo(RefreshState.REFRESH)
            }
            R.id.canSubscribeLl -> {
                //显示可预约的课程
                if (subscribeCan == "2") {
                    subscribeCan = "1"
                    canSubscribeIv.setImageResource(R.drawable.icon_can_subscribe_check)
                    canSubscribeTv.setTextColor(ContextCompat.getColor(requireActivity(), R.color.color_F4C216))
                } else {
                    subscribeCan = "2"
                    canSubscribeIv.setImageResource(R.drawable.icon_can_subscribe)
                    canSubscribeTv.setTextColor(ContextCompat.getColor(requireActivity(), R.color.white))
                }
                getDayLesListInfo(RefreshState.REFRESH)
            }
            // When the click arrives the switch already shows its new state, so isChecked selects
            // the call. If the call is rejected, its handler puts the switch back.
            R.id.noticeSwitch -> {
                if (noticeSwitch.isChecked) {
                    addUserMiniClazzNotice()
                } else {
                    cancelUserMiniClazzNotice()
                }
            }
            // Opens the booking-rules dialog with a fixed title and body. showRuleDialog stops a
            // second copy from opening while one is visible.
            R.id.switchLl -> {
                showRuleDialog("【面试1V1预约】规则", "1.同一个班级下每个人最多一次面试1V1的机会（特殊班级除外），具体班级中有无预约1V1的机会以该班级的课程设计为准;\n" +
                        "2.预约身份分为3种：互动身份、候补捡漏、旁观身份：\n" +
                        "互动身份：上课中和老师一对一互动的机会；\n" +
                        "候补捡漏：互动身份预约满时可候补捡漏，捡漏成功（有人取消互动时）直接变成互动身份，捡漏失败变成旁观身份；\n" +
                        "旁观身份：可旁听老师和学员的互动； \n" +
                        "3.课程下灰色的按钮代表已失效或已约满的状态；亮色的按钮是可以点击预约的；\n" +
                        "4.互动身份预约成功后，在开课前1小时不可取消；如果未取消且未上课，视为自动放弃互动机会，且不能再次预约；\n" +
                        "5.本次预约规则最终解释权归星辰学苑所有。")
            }
        }
    }

    override fun initImmersionBar() {
    }

    /**
     * Checks the tapped cell and unchecks all others. Only a cell that was not already checked
     * sets dayStr and reloads the lessons, so tapping the current day only redraws the strip.
     */
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        for (i in 0 until dateList.size) {
            if (i == position) {
                if (!dateList[i].isCheck) {
                    dayStr = dateList[i].day ?: ""
                    getDayLesListInfo(RefreshState.REFRESH)
                    dateList[i].isCheck = true
                }
            } else {
                dateList[i].isCheck = false
            }
        }
        dateAdapter!!.notifyDataSetChanged()
    }

    /**
     * REFRESH clears the list and requests page 1, and LOADMORE requests mPage + 1. The list is
     * rebuilt from courseList in both the success and the failure handler, and the refresh layout
     * is finished in both.
     */
    internal fun getDayLesListInfo(state: RefreshState) {
        if (state == RefreshState.REFRESH) {
            //刷新
            courseList.clear()
            mPage = 1
        } else {
            //加载
            mPage++
        }
        // Asks for 10 lessons per page for dayStr, filtered by skuId and the two subscribe flags.
        // The lifecycle binding ends the request together with the fragment.
        val data = RetrofitFactory.getFactory().createService()
            .getAppDayLesListInfo2(dayStr, "10", mPage.toString(), skuId, subscribeAlready, subscribeCan)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        data.subscribe(object : BaseObserver<InterviewClassBean>(activity) {
            override fun onSuccess(dateBean: InterviewClassBean?) {
                // The total comes from data.total only when the response succeeded with a
                // non-empty total. Every other case shows zero lessons.
                if (null != dateBean && dateBean.code == 0 && null != dateBean.data && null != dateBean.data.total && dateBean.data.total.isNotEmpty()) {
                    classNumTv.text = "当前共" + dateBean.data.total + "节课"
                } else {
                    classNumTv.text = "当前共0节课"
                }
                // Records are appended to courseList, and the list is cleared again for page 1 so
                // a refresh replaces rather than extends it. An empty page shows the empty view
                // only on page 1, so earlier pages stay visible after a load-more finds nothing.
                if (null != dateBean && dateBean.code == 0 && null != dateBean.data && null != dateBean.data.records && dateBean.data.records.isNotEmpty()) {
                    if (mPage == 1) {
                        courseList.clear()
                    }
                    courseList.addAll(dateBean.data.records)
                    courseRv.visibility = View.VISIBLE
                    emptyLl.visibility = View.GONE
                } else {
                    //暂无数据
                    if (mPage == 1) {
                        emptyLl.visibility = View.VISIBLE
                        courseRv.visibility = View.GONE
                    }
                }
                // Page 1 ends the refresh animation and later pages end the load-more animation. A
                // load-more whose data has no records also shows the no-more-data toast.
                if (mPage == 1)
                    refreshLayout.finishRefresh()
                else {
                    if (null != dateBean && null != dateBean.data && (null == dateBean.data.records || dateBean.data.records.isEmpty())) {
                        refreshLayout.finishLoadMore()
                        ToastUtil.showShort(activity, "没有更多数据了")
                    } else {
                        refreshLayout.finishLoadMore()
                    }
                }
                courseAdapter?.refresh(courseList)
            }

            // On failure, page 1 shows the empty view. A later page is rolled back, so after page
            // 2 fails mPage returns to 1 and the next pull-up asks for page 2 again.
            override fun onFail(e: ApiException?) {
                if (mPage == 1) {
                    emptyLl.visibility = View.VISIBLE
                    courseRv.visibility = View.GONE
                    refreshLayout.finishRefresh()
                } else {
                    mPage--
                    refreshLayout.finishLoadMore()
                }
                courseAdapter?.refresh(courseList)
            }
        })
    }

    private var listIsMove = false
    /**
     * Loads the week's day list for skuId, chooses the day to show, loads that day's lessons, and
     * records every day in calendarMap for the calendar dialog.
     */
    private fun getDate() {
        val data = RetrofitFactory.getFactory().createService().getWeekAppointInfo(skuId, "", "")
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        data.subscribe(object : BaseObserver<WeekBean>(activity) {
            override fun onSuccess(dateBean: WeekBean?) {
                if (null != dateBean && dateBean.code == 0) {
                    if (null != dateBean.data && !dateBean.data.isEmpty()) {
                        dateList.clear()
                        dateList.addAll(dateBean.data)
                        //默认选中第一个状态为2或3的日期，都没有则选中最后一个
                        var position = 0
                        // Picks the first day whose statusDay is "2" or "3"; with neither,
                        // position ends on the last index. For example, statuses 1, 1, 3, 2 give
                        // position 2, and statuses 1, 1, 1 give position 2 as well.
                        for (i in 0 until dateList.size) {
                            position = i
                            if (dateList[i].statusDay == "2") {
                                break
                            } else if (dateList[i].statusDay == "3") {
                                break
                            }
                        }
                        // A day that equals the current dayStr wins over the default choice, so a
                        // day chosen earlier stays selected when the week is reloaded.
                        for (i in 0 until dateList.size) {
                            if (dateList[i].day == dayStr) {//如果选中的是日历选中的 ，选中的就是该天的数据
                                dateList[i].isCheck = true
                                position = i
                            } else {
                                dateList[i].isCheck = false
                            }
                        }
                        // The chosen index is checked even when the loop above unchecked it, and
                        // its day becomes dayStr before the lessons are requested.
                        dateList[position].isCheck = true
                        dayStr = dateList[position].day ?: ""
                        getDayLesListInfo(RefreshState.REFRESH)
                        dateAdapter?.refresh(dateList)
                        cardRv.scrollToPosition(position)
                        // Each day is expected as yyyy-MM-dd. java.util.Calendar months start at
                        // 0, so 1 is added; for example "2024-03-05" gives month 2, which becomes
                        // 3.
                        for (bean in dateList) {
                            var simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
                            var date: Date = simpleDateFormat.parse(bean!!.day)
                            var calendar = java.util.Calendar.getInstance()
                            calendar.time = date
                            calendarMap.put(
                                getSchemeCalendar(
                                    calendar.get(java.util.Calendar.YEAR),
                                    calendar.get(java.util.Calendar.MONTH) + 1,
                                    calendar.get(java.util.Calendar.DAY_OF_MONTH),
                                    Color.parseColor("#F86734"),
                                    "有课"
                                ).toString(), getSchemeCalendar(
                                    calendar.get(java.util.Calendar.YEAR),
                                    calendar.get(java.util.Calendar.MONTH) + 1,
                                    calendar.get(java.util.Calendar.DAY_OF_MONTH),
                                    Color.parseColor("#F86734"),
                                    "有课"
                                )
                            );
                        }
                        loadingLayout.showContent()
                        interveiwLl.visibility = View.VISIBLE
                    } else {
                        // A successful but empty week hides the schedule and shows the waiting
                        // message in the loading layout.
                        interveiwLl.visibility = View.GONE
                        loadingLayout.showEmpty("预约尚未开始，请耐心等待哦~")
                    }
                }
            }

            // A failed week request changes nothing, so the loading layout stays in the state
            // initView left it.
            override fun onFail(e: ApiException?) {
            }
        })
    }

    /**
     * Marked days for the calendar dialog, keyed by the toString of a calendar built from the same
     * values. Entries are added in getDate and sent out in CalendarDayEvent.
     */
    val calendarMap = HashMap<String, Calendar>()
    /**
     * Builds a calendar for the calendar view with a 1-based month and the given scheme color and
     * text.
     */
    fun getSchemeCalendar(year: Int, month: Int, day: Int, color: Int, text: String): Calendar {
        val calendar = Calendar()
        calendar.year = year
        calendar.month = month
        calendar.day = day
        calendar.schemeColor = color
        calendar.scheme = text
        return calendar
    }


    /**
     * Subscribes the user to notices for this class. If the server returns a non-zero code, the
     * switch is unchecked again and the server message is shown when there is one. A transport
     * failure leaves the switch as the user set it.
     */
    private fun addUserMiniClazzNotice() {
        val data = RetrofitFactory.getFactory().createService().addUserMiniClazzNotice(skuId)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        data.subscribe(object : BaseObserver<RespBaseInfo>(activity) {
            override fun onSuccess(baseBean: RespBaseInfo?) {
                if (null != baseBean && baseBean.code == 0) {
                    ToastUtil.showShort(activity, "预约成功，该班级有补课时，会及时通知您～")
                } else {
                    noticeSwitch.isChecked = false
                    if (null != baseBean && null != baseBean.message)
                        ToastUtil.showShort(activity, baseBean.message)
                }
            }

            override fun onFail(e: ApiException?) {
            }
        })
    }

    /**
     * Cancels the notice subscription. Only a missing body or a non-zero code turns the switch
     * back on; success shows nothing and a transport failure leaves the switch off.
     */
    private fun cancelUserMiniClazzNotice() {
        val data = RetrofitFactory.getFactory().createService().cancelUserMiniClazzNotice(skuId)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        data.subscribe(object : BaseObserver<RespBaseInfo>(activity) {
            override fun onSuccess(baseBean: RespBaseInfo?) {
                if (null == baseBean || baseBean.code != 0) {
                    noticeSwitch.isChecked = true
                    if (null != baseBean && null != baseBean.message)
                        ToastUtil.showShort(activity, baseBean.message)
                }
            }

            override fun onFail(e: ApiException?) {
            }
        })
    }

    private fun showUserMiniClazzNotice() {
        val data = RetrofitFactory.getFactory().createService().showUserMiniClazzNotice(skuId)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        data.subscribe(object : BaseObserver<MiniClazzNoticeBean>(activity) {
            override fun onSuccess(baseBean: MiniClazzNoticeBean?) {
                if (null != baseBean && baseBean.code == 0) {
                    if (null != baseBean.data) {
                        when (baseBean.data) {
                            "1" -> {
                                switchLl.visibility = View.GONE
                                noticeSwitch.visibility = View.GONE
                            }
                            "2" -> {
                                switchLl.visibility = View.VISIBLE
                                noticeSwitch.visibility = View.VISIBLE
                                noticeSwitch.isChecked = false
                            }
                            "3" -> {
                                switchLl.visibility = View.VISIBLE
                                noticeSwitch.visibility = View.VISIBLE
                                noticeSwitch.isChecked = true
                            }
                        }
                    }
                }
            }

            override fun onFail(e: ApiException?) {
            }
        })
    }

    var ruleDialog: SubscribeRuleFragment? = null
    /**
     * Creates and shows a new dialog only when there is none yet or the previous one is no longer
     * visible, so quick repeated taps do not stack dialogs.
     */
    private fun showRuleDialog(title: String, content: String) {
        if (null == ruleDialog || !ruleDialog!!.isVisible) {
            ruleDialog = SubscribeRuleFragment().newInstance(title, content)
            ruleDialog!!.show(childFragmentManager, "ruleDialog")
        }
    }

    /**
     * Sent when a day is picked in the calendar dialog. The cell that matches event.day is checked
     * and the strip scrolls to it; if no day matches, every cell is unchecked and the strip
     * scrolls to position 0. The lessons reload for event.day in either case.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCalendarSelectEvent(event: CalendarSelectEvent) {
        var position = 0
        for (i in dateList.indices) {
            dateList[i].isCheck = dateList[i].day == event.day
            if (dateList[i].isCheck) {
                position = i
            }
        }
        dateAdapter!!.notifyDataSetChanged()
        cardRv.scrollToPosition(position)
        dayStr = event.day
        getDayLesListInfo(RefreshState.REFRESH)
    }

    /**
     * Reloads page 1 of the current day with the current filters, for example after a booking made
     * on another screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onInterViewRefreshEvent(event: InterViewRefresh) {
        getDayLesListInfo(RefreshState.REFRESH)
    }


    /**
     * Matches the registration in initView. Without it EventBus would keep this fragment and
     * deliver events to it after its views are gone.
     */
    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

}
