/*
 * Shows a class's courses as a grouped, sticky-header list and routes taps on each lesson to live
 * rooms, replays, recorded video, homework or courseware. initView reads the arguments, registers
 * with EventBus and builds a ClassGroupAdapter over the shared list, and initData then loads that
 * list through Retrofit. Every request is bound to the fragment lifecycle, runs on the IO
 * scheduler and delivers to the main thread. The child-click callbacks all index into the same
 * list and are blocked by expiryDate, except clickMore. EventBus refresh events trigger a full
 * reload, and the fragment unregisters from EventBus in onDestroy.
 */
package com.bellevex.JswApp.fragments

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import classcool_enterprise.zhixing.com.classcool_enterprise.utils.SPUtils
import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter
import com.bellevex.JswApp.App
import com.bellevex.JswApp.R
import com.bellevex.JswApp.activitys.MyClassDetailActivity
import com.bellevex.JswApp.activitys.RePlayRecordingActivity
import com.bellevex.JswApp.activitys.TakingExamActivity
import com.bellevex.JswApp.adapter.ClassGroupAdapter
import com.bellevex.JswApp.adapter.baseAdapter.BaseViewHolderRecyclerAdapter
import com.bellevex.JswApp.entity.ClassCourseBean
import com.bellevex.JswApp.entity.ListLesperiodBean
import com.bellevex.JswApp.entity.QualityBean
import com.bellevex.JswApp.event.ExercisesRefreshEvent
import com.bellevex.JswApp.event.MainImgMoveEvent
import com.bellevex.JswApp.event.RobSuccessEvent
import com.bellevex.JswApp.fragments.dialog.AlertMiniFragment
import com.bellevex.JswApp.utils.ButtonUtils
import com.bellevex.JswApp.utils.ToastUtil
import com.bellevex.JswApp.utils.http.RetrofitFactory
import com.umeng.analytics.MobclickAgent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.text.SimpleDateFormat
import java.util.Date
import kotlinx.android.synthetic.main.fragment_calss_detail_written.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ClassDetailMeetFragment : BaseFragment(), ClassGroupAdapter.OnClassGroupAdapterListener {
    /**
     * Course SKU id sent to every list request and to the analytics maps; it stays empty when the
     * fragment was created without arguments.
     */
    private var skuId = ""
    /**
     * When this equals "8", getList calls a different endpoint with a different observer, and
     * header taps are ignored.
     */
    var spuType = ""
    /**
     * When true, clickPlay, clickHomeWork and clickCourseware only show an expired-class toast;
     * clickMore is not gated by it.
     */
    private var expiryDate = false
    /**
     * Group data for the list; this same instance is handed to ClassGroupAdapter, and every click
     * handler indexes it by group and child position, so positions must match what the adapter
     * shows.
     */
    var list = ArrayList<ClassCourseBean.DataBean.RecordsBean>()
    /**
     * Backing list for classHourAdapter, created in initView.
     */
    var hourList = ArrayList<ListLesperiodBean>()
    lateinit var groupAdapter: ClassGroupAdapter
    lateinit var classHourAdapter: BaseViewHolderRecyclerAdapter<ListLesperiodBean>

    /**
     * Instance method, so a caller needs some ClassDetailMeetFragment to call it on; it returns a
     * new fragment carrying all three values, and initView reads them back.
     */
    fun newInstance(
        skuId: String,
        spuType: String,
        expiryDate: Boolean
    ): ClassDetailMeetFragment {
        val args = Bundle()
        args.putString("skuId", skuId)
        args.putString("spuType", spuType)
        args.putBoolean("expiryDate", expiryDate)
        val fragment = ClassDetailMeetFragment()
        fragment.arguments = args
        return fragment
    }

    override fun getContentView(): Int {
        return R.layout.fragment_calss_detail_written
    }

    override fun initImmersionBar() {
    }

    override fun initView() {
        EventBus.getDefault().register(this)
        // Only skuId is tested for presence; spuType and expiryDate are then cast to non-null
        // types, so a bundle carrying skuId without the other two keys would throw at the cast.
        // newInstance always writes all three.
        if (arguments?.get("skuId") != null) {
            skuId = arguments?.get("skuId") as String
            spuType = arguments?.get("spuType") as String
            expiryDate = arguments?.get("expiryDate") as Boolean
        }
        // Keeps group headers pinned at the top while the groups scroll beneath them.
        stickyHl.setSticky(true)
        writtenRv.layoutManager = LinearLayoutManager(activity)
        // With nested scrolling off, the RecyclerView does not dispatch nested scroll events to a
        // parent.
        writtenRv.isNestedScrollingEnabled = false
        // No item animator, so expanding, collapsing or refreshing groups applies without change
        // animations.
        writtenRv.itemAnimator = null
        groupAdapter = ClassGroupAdapter(activity, list, this)
        // Tapping a header toggles its group: an expanded group collapses; a collapsed group whose
        // lessons are already loaded (isHasData) expands through expandGroupCloseOther; otherwise
        // getItemList fetches the lessons for that position. Each handled tap first logs event140
        // with the group's id and name. For spuType "8" the tap does nothing.
        groupAdapter.setOnHeaderClickListener { adapter: GroupedRecyclerViewAdapter, _, groupPosition ->
            if (spuType != "8") {
                val eventMap: MutableMap<String, String> = HashMap()
                eventMap["skuid"] = skuId
                eventMap["itemId"] = list[groupPosition].id
                eventMap["name"] = list[groupPosition].name
                MobclickAgent.onEvent(activity, "event140", eventMap)
                // Smart cast so the ClassGroupAdapter expand and collapse methods can be called on
                // the generic adapter parameter.
                adapter as ClassGroupAdapter
                if (adapter.isExpand(groupPosition)) {
                    adapter.collapseGroup(groupPosition)
                } else {
                    if (list[groupPosition].isHasData) {
                        adapter.expandGroupCloseOther(groupPosition)
                    } else {
                        getItemList(groupPosition, list[groupPosition].id)
                    }
                }
            }
        }
        writtenRv.adapter = groupAdapter
        classHourAdapter = ClassDetailMeetAdapter(this, hourList)

        // Content is shown at once, before getList has returned any data.
        loadingLayout.showContent()
    }

    override fun initListener() {
        // Posts MainImgMoveEvent(true) while a finger is down or moving and false on lift.
        // ACTION_CANCEL and other actions post nothing, so after a cancelled gesture the last
        // value sent stays true. Returning false leaves the event unconsumed, so the RecyclerView
        // still scrolls and delivers clicks.
        writtenRv.setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    EventBus.getDefault().post(MainImgMoveEvent(true))
                }
                MotionEvent.ACTION_UP -> {
                    EventBus.getDefault().post(MainImgMoveEvent(false))
                }
                MotionEvent.ACTION_MOVE -> {
                    EventBus.getDefault().post(MainImgMoveEvent(true))
                }
            }
            return@setOnTouchListener false
        }
    }

    override fun initData() {
        getList()
    }

    override fun onClick(v: View?) {
    }

    /**
     * Routes a lesson tap by bean.type. Types "1", "5", "4" and "6" go through live and replay
     * handling keyed on bean.status. Type "2" opens recorded video. Any other type does nothing. A
     * lesson is entered immediately at status "20", shows a toast at "30", opens its replay at
     * "40", and for any other status is entered only after the start-time check.
     */
    override fun clickPlay(groupPosition: Int, childPosition: Int) {
        val bean = list[groupPosition].listLesperiod[childPosition]
        if (expiryDate) {
            ToastUtil.showShort(activity, "班级已过期，有问题请联系小师兄哟~")
        } else {
            when (bean?.type) {
                "1", "5", "4", "6" -> {
                    // Each entry branch below logs its own analytics event (event153, event152 or
                    // event151) before acting.
                    if (bean?.status == "20") {
                        val eventMap: MutableMap<String, String> = HashMap()
                        eventMap["skuid"] = skuId
                        eventMap["itemId"] = bean.id
                        eventMap["name"] = bean.name
                        MobclickAgent.onEvent(
                            activity,
                            "event153",
                            eventMap
                        )
                        // Room and user ids come from the query string of urlLiveStudent; a
                        // missing parameter is passed on as an empty string rather than null.
                        val webUri = Uri.parse(bean?.urlLiveStudent)
                        // Types "1" and "5" always use loginToCcLive with false as the final
                        // argument. Types "4" and "6" use loginToCcRoom when role is "1";
                        // otherwise they show AlertMiniFragment when watchType is "2", and call
                        // loginToCcLive with true in any other case.
                        when (bean?.type) {
                            "1", "5" -> {
                                (activity as MyClassDetailActivity).loginToCcLive(
                                    webUri.getQueryParameter("roomid") ?: "",
                                    webUri.getQueryParameter("userid") ?: "",
                                    App.instance.ccToken ?: "",
                                    bean.teacherId ?: "",
                                    bean.id,
                                    skuId,
                                    false
                                )
                            }
                            "4", "6" -> {
                                if (bean?.role == "1") {
                                    (activity as MyClassDetailActivity).loginToCcRoom(
                                        webUri.getQueryParameter("roomid") ?: "",
                                        webUri.getQueryParameter("userid") ?: "",
                                        bean.teacherId ?: "",
                                        bean.id,
                                        bean.name
                                    )
                                } else {
                                    // The null check is covered by the equality test, which is
                                    // false for null; the dialog appears in place of joining, and
                                    // nothing else is started.
                                    if (bean.watchType != null && bean.watchType == "2") {
                                        val alertMiniFragment = AlertMiniFragment().newInstance()
                                        alertMiniFragment!!.show(
                                            childFragmentManager,
                                            "AlertMiniFragment"
                                        )
                                    } else {
                                        (activity as MyClassDetailActivity).loginToCcLive(
                                            webUri.getQueryParameter("roomid") ?: "",
                                            webUri.getQueryParameter("userid") ?: "",
                                            App.instance.ccToken ?: "",
                                            bean.teacherId ?: "",
                                            bean.id,
                                            skuId,
                                            true
                                        )
                                    }
                                }
                            }
                        }
                    } else if (bean?.status == "30") {
                        ToastUtil.showShort(activity, "回放生成中,请稍后重试")
                    } else if (bean?.status == "40") {
                        val eventMap: MutableMap<String, String> = HashMap()
                        eventMap["skuid"] = skuId
                        eventMap["itemId"] = bean.id
                        eventMap["name"] = bean.name
                        MobclickAgent.onEvent(
                            activity,
                            "event152",
                            eventMap
                        )
                        // A replay needs a non-empty urlLivePlayback; if it is null or empty, the
                        // same toast as status "30" is shown. Note the argument order here: userid
                        // comes before roomid, unlike the live calls.
                        if (bean?.urlLivePlayback != null && bean?.urlLivePlayback.isNotEmpty()) {
                            // The last loginToCcReplay argument is "1" for types "1" and "5" and
                            // "2" for types "4" and "6", which are the only types reaching this
                            // branch.
                            val webUri = Uri.parse(bean.urlLivePlayback)
                            (activity as MyClassDetailActivity).loginToCcReplay(
                                webUri.getQueryParameter("userid") ?: "",
                                webUri.getQueryParameter("roomid") ?: "",
                                webUri.getQueryParameter("liveid") ?: "",
                                webUri.getQueryParameter("recordid") ?: "",
                                App.instance.ccToken ?: "",
                                bean.teacherId ?: "",
                                bean.id,
                                skuId,
                                bean.name,
                                if (bean?.type == "1" || bean?.type == "5") {
                                    "1"
                                } else {
                                    "2"
                                }
                            )
                        } else {
                            ToastUtil.showShort(activity, "回放生成中,请稍后重试")
                        }
                    } else {
                        val eventMap: MutableMap<String, String> = HashMap()
                        eventMap["skuid"] = skuId
                        eventMap["itemId"] = bean.id
                        eventMap["name"] = bean.name
                        MobclickAgent.onEvent(
                            activity,
                            "event151",
                            eventMap
                        )
                        // SimpleDateFormat uses the device's default locale and time zone.
                        // beginDate must match yyyy-MM-dd HH:mm:ss, or parse throws a
                        // ParseException.
                        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                        // App.instance.time is formatted and then parsed back, which drops the
                        // milliseconds, so the comparison below works at whole-second precision.
                        val nowTime: Date = sdf.parse(sdf.format(Date(App.instance.time)))
                        val beginTime: Date = sdf.parse(bean?.beginDate)
                        // 开课前10分钟起可进入
                        val ts = nowTime.time + 10 * 60 * 1000
                        // Example: a lesson starting at 10:00:00 with current time 09:49:59 gives
                        // ts 09:59:59, which is less than the start, so the wait toast appears. At
                        // 09:50:00, ts equals the start time, which is not less, so the lesson
                        // opens. The branch that follows routes exactly like the status "20" case.
                        if (ts < beginTime.time) {
                            ToastUtil.showShort(activity, "老师还未开课，请等待")
                        } else {
                            val webUri = Uri.parse(bean?.urlLiveStudent)
                            when (bean?.type) {
                                "1", "5" -> {
                                    (activity as MyClassDetailActivity).loginToCcLive(
                                        webUri.getQueryParameter("roomid") ?: "",
                                        webUri.getQueryParameter("userid") ?: "",
                                        App.instance.ccToken ?: "",
                                        bean.teacherId ?: "",
                                        bean.id,
                                        skuId,
                                        false
                                    )
                                }
                                "4", "6" -> {
                                    if (bean?.role == "1") {
                                        (activity as MyClassDetailActivity).loginToCcRoom(
                                            webUri.getQueryParameter("roomid") ?: "",
                                            webUri.getQueryParameter("userid") ?: "",
                                            bean.teacherId ?: "",
                                            bean.id,
                                            bean.name
                                        )
                                    } else {
                                        if (bean.watchType != null && bean.watchType == "2") {
                                            val alertMiniFragment = AlertMiniFragment().newInstance()
                                            alertMiniFragment!!.show(
                                                childFragmentManager,
                                                "AlertMiniFragment"
                                            )
                                        } else {
                                            (activity as MyClassDetailActivity).loginToCcLive(
                                                webUri.getQueryParameter("roomid") ?: "",
                                                webUri.getQueryParameter("userid") ?: "",
                                                App.instance.ccToken ?: "",
                                                bean.teacherId ?: "",
                                                bean.id,
                                                skuId,
                                                true
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                "2" -> {
                    val eventMap: MutableMap<String, String> = HashMap()
                    eventMap["skuid"] = skuId
                    eventMap["itemId"] = bean.id
                    eventMap["name"] = bean.name
                    MobclickAgent.onEvent(
                        activity,
                        "event154",
                        eventMap
                    )
                    // Up to three qualities are collected in a fixed order: standard, high
                    // definition, then source. Only URLs that are non-null and non-empty are
                    // added.
                    val qualityList = ArrayList<QualityBean>()
                    if (bean?.urlVideoBd != null && bean?.urlVideoBd.isNotEmpty()) {
                        val quality = QualityBean()
                        quality.url = bean?.urlVideoBd
                        quality.title = "标清"
                        qualityList.add(quality)
                    }
                    if (bean?.urlVideoHd != null && bean?.urlVideoHd.isNotEmpty()) {
                        val quality = QualityBean()
                        quality.url = bean?.urlVideoHd
                        quality.title = "高清"
                        qualityList.add(quality)
                    }
                    if (bean?.urlVideoSource != null && bean?.urlVideoSource.isNotEmpty()) {
                        val quality = QualityBean()
                        quality.url = bean?.urlVideoSource
                        quality.title = "原画"
                        qualityList.add(quality)
                    }
                    // If none of the three URLs is set, the tap has no visible effect beyond the
                    // event154 log sent above.
                    if (qualityList.isNotEmpty()) {
                        startActivity(
                            Intent(activity, RePlayRecordingActivity::class.java).putParcelableArrayListExtra(
                                "url",
                                qualityList
                            ).putExtra("relationId", bean?.id)
                                .putExtra("examType", "1")
                                .putExtra("title", bean?.name)
                                .putExtra("skuId", skuId)
                        )
                    }
                }
            }
        }
    }

    /**
     * Opens homework by workStatus, behind ButtonUtils.isFastDoubleClick so a rapid second tap is
     * dropped. Status "1" starts the paper; "2" and "4" open the report view with showReport true
     * and the same extras, differing only in their analytics event; "3" shows a toast; any other
     * status does nothing.
     */
    override fun clickHomeWork(groupPosition: Int, childPosition: Int) {
        val bean = list[groupPosition].listLesperiod[childPosition]
        if (expiryDate) {
            ToastUtil.showShort(activity, "班级已过期，有问题请联系小师兄哟~")
        } else {
            if (!ButtonUtils.isFastDoubleClick()) {
                if (bean?.workStatus == "1") {
                    val eventMap: MutableMap<String, String> = HashMap()
                    eventMap["skuid"] = skuId
                    eventMap["itemId"] = bean.id
                    eventMap["name"] = bean.name
                    MobclickAgent.onEvent(
                        activity,
                        "event156",
                        eventMap
                    )
                    // Starting a paper sends examPaperId as both relationId and id. The report
                    // branches instead send userExamPaperId as reportId.
                    val intent = Intent(activity, TakingExamActivity::class.java)
                    intent.putExtra("relationId", bean.examPaperId)
                    intent.putExtra("id", bean.examPaperId)
                    // subjectId comes from the "exam_subject_id" preference in the "jswApp" file
                    // and falls back to "0" when that value is empty. context!! throws if the
                    // fragment is no longer attached. The same pattern repeats in the two report
                    // branches.
                    intent.putExtra(
                        "subjectId",
                        if (SPUtils.getStringPreference(
                                context!!,
                                "jswApp",
                                "exam_subject_id",
                                ""
                            ).toString().length > 0
                        ) SPUtils.getStringPreference(
                            context!!,
                            "jswApp",
                            "exam_subject_id",
                            ""
                        ).toString() else "0"
                    )
                    intent.putExtra("type", "0")
                    intent.putExtra("relationType", "2")
                    intent.putExtra("catg", "27")
                    intent.putExtra("title", "课后作业")
                    intent.putExtra("catgName", "课后作业")
                    startActivity(intent)
                } else if (bean?.workStatus == "2") {
                    val eventMap: MutableMap<String, String> = HashMap()
                    eventMap["skuid"] = skuId
                    eventMap["itemId"] = bean.id
                    eventMap["name"] = bean.name
                    MobclickAgent.onEvent(
                        activity,
                        "event157",
                        eventMap
                    )
                    val intent = Intent(activity, TakingExamActivity::class.java)
                    intent.putExtra(
                        "subjectId",
                        if (SPUtils.getStringPreference(
                                context!!,
                                "jswApp",
                                "exam_subject_id",
                                ""
                            ).toString().length > 0
                        ) SPUtils.getStringPreference(
                            context!!,
                            "jswApp",
                            "exam_subject_id",
                            ""
                        ).toString() else "0"
                    )
                    intent.putExtra("reportId", bean.userExamPaperId)
                    intent.putExtra("relationType", "2")
                    intent.putExtra("catg", "27")
                    intent.putExtra("showReport", true)
                    intent.putExtra("id", bean.examPaperId)
                    intent.putExtra("tips", "1")
                    intent.putExtra("title", "课后作业")
                    startActivity(intent)
                } else if (bean?.workStatus == "3") {
                    ToastUtil.showShort(activity, "老师批注中")
                } else if (bean?.workStatus == "4") {
                    val eventMap: MutableMap<String, String> = HashMap()
                    eventMap["skuid"] = skuId
                    eventMap["itemId"] = bean.id
                    eventMap["name"] = bean.name
                    MobclickAgent.onEvent(
                        activity,
                        "event158",
                        eventMap
                    )
                    val intent = Intent(activity, TakingExamActivity::class.java)
                    intent.putExtra(
                        "subjectId",
                        if (SPUtils.getStringPreference(
                                context!!,
                                "jswApp",
                                "exam_subject_id",
                                ""
                            ).toString().length > 0
                        ) SPUtils.getStringPreference(
                            context!!,
                            "jswApp",
                            "exam_subject_id",
                            ""
                        ).toString() else "0"
                    )
                    intent.putExtra("reportId", bean.userExamPaperId)
                    intent.putExtra("relationType", "2")
                    intent.putExtra("catg", "27")
                    intent.putExtra("id", bean.examPaperId)
                    intent.putExtra("tips", "1")
                    intent.putExtra("title", "课后作业")
                    intent.putExtra("showReport", true)
                    startActivity(intent)
                }
            }
        }
    }

    /**
     * The analytics event is logged before the fast-double-click guard, so a rapid second tap is
     * still counted even though it fetches nothing.
     */
    override fun clickCourseware(groupPosition: Int, childPosition: Int) {
        val bean = list[groupPosition].listLesperiod[childPosition]
        if (expiryDate) {
            ToastUtil.showShort(activity, "班级已过期，有问题请联系小师兄哟~")
        } else {
            val eventMap: MutableMap<String, String> = HashMap()
            eventMap["skuid"] = skuId
            eventMap["itemId"] = bean.id
            eventMap["name"] = bean.name
            MobclickAgent.onEvent(
                activity,
                "event155",
                eventMap
            )
            if (!ButtonUtils.isFastDoubleClick()) {
                listLesperiodDocByLesperiodId(bean.id)
            }
        }
    }

    /**
     * Loads progress for one lesson; unlike the other click callbacks, expiryDate does not gate
     * it.
     */
    override fun clickMore(groupPosition: Int, childPosition: Int) {
        getItemProgressList(
            groupPosition,
            childPosition,
            list[groupPosition].listLesperiod[childPosition].id
        )
    }

    /**
     * 获取课程列表数据
     */
    fun getList() {
        // Both endpoints get the same fixed arguments plus skuId but use different observers, so
        // the result handling differs between the two course kinds.
        if (spuType == "8") {//零基础
            // bindToLifecycle ties each subscription to the fragment lifecycle, so a response
            // arriving after teardown is not delivered. The same chain is used by every loader
            // below.
            RetrofitFactory.getFactory().createService()
                .listZeroCourseLesNew("1", "100", skuId, "2")
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(GetListObserver(this, activity))
        } else {
            RetrofitFactory.getFactory().createService()
                .listCourseNew("1", "100", skuId, "2")
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(GetListGroupObserver(this, activity))
        }
    }

    /**
     * 获取列表课时数据
     */
    private fun getItemList(position: Int, courseId: String) {
        (activity as MyClassDetailActivity).showDialog()
        // The loading dialog is shown on the host activity before the request. The group position
        // goes to GetItemListObserver so the result can be tied to the header that was tapped. The
        // cast requires the host to be MyClassDetailActivity.
        RetrofitFactory.getFactory().createService().listUserCourseLespByCourseId(courseId)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(GetItemListObserver(this, position, activity))
    }

    /**
     * 获取学习进度
     */
    private fun getItemProgressList(position: Int, itemPosition: Int, lesperiodId: String) {
        (activity as MyClassDetailActivity).showDialog()
        // The group and child positions both go to the observer, together with the lesson id being
        // queried.
        RetrofitFactory.getFactory().createService().getUserLesperiodProgressVo(lesperiodId)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(GetItemProgressListObserver(this, position, itemPosition, activity))
    }

    //根据课时id获取课件
    private fun listLesperiodDocByLesperiodId(id: String?) {
        // Called only from clickCourseware; the id passed is the lesson's id, not a document id.
        RetrofitFactory.getFactory().createService().listLesperiodDocByLesperiodId(id)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(ListLesperiodDocObserver(this, activity))
    }

    /**
     * Public, unlike the other loaders; the title is not sent to the service and is only passed to
     * WholeUrlObserver along with the result.
     */
    fun wholeUrl(fileName: String?, title: String?) {
        RetrofitFactory.getFactory().createService().wholeUrl(fileName)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(WholeUrlObserver(this, title, activity))
    }

    /**
     * Both subscribers run on the main thread and reload the whole course list through getList,
     * whatever the event carries.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onExercisesRefreshEvent(event: ExercisesRefreshEvent) {
        getList()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRobSuccessEvent(event: RobSuccessEvent) {
        getList()
    }

    override fun onDestroy() {
        // This unregister pairs with the register call in initView. EventBus throws when a
        // subscriber that is still registered registers again, so initView must not run twice
        // without an unregister in between.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

}
