/*
 * Shows a course's written-exam tab as a grouped RecyclerView: course groups are the headers and
 * their lesson periods are the children, all held in list, which ClassGroupAdapter renders and
 * indexes by group and child position. initData calls getList, which loads the groups through
 * Retrofit and passes the results to observer classes. A header tap either toggles its group or
 * fetches that group's lessons with getItemList. The adapter calls back into clickPlay,
 * clickCourseware, clickHomeWork and clickMore, which branch on a lesson's type and status strings
 * to open live, replay, recorded-video or exam screens through the host MyClassDetailActivity.
 * EventBus is registered in initView and unregistered in onDestroy, and two events trigger a full
 * reload.
 */
package com.bellevex.JswApp.fragments

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import classcool_enterprise.zhixing.com.classcool_enterprise.utils.SPUtils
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

/**
 * 课程-笔试tab
 */
class ClassDetailWrittenFragment : BaseFragment(), ClassGroupAdapter.OnClassGroupAdapterListener {

    /**
     * Created in initView around the same list instance, so the positions it reports map directly
     * into list.
     */
    var groupAdapter: ClassGroupAdapter? = null
    /**
     * Shared with groupAdapter by reference. Every callback below indexes it by groupPosition and
     * then listLesperiod by childPosition, so its contents must match what the adapter shows.
     */
    var list: ArrayList<ClassCourseBean.DataBean.RecordsBean>? = arrayListOf()
    /**
     * Stays empty if the arguments carry no skuId; it is sent with every analytics event and with
     * getList's requests.
     */
    private var skuId = ""
    /**
     * The value "8" switches getList to the other endpoint and makes header taps do nothing.
     */
    var spuType = ""
    /**
     * When true, clickPlay, clickCourseware and clickHomeWork stop at a toast before doing
     * anything else.
     */
    private var expiryDate = false
    /**
     * Passed to classHourAdapter when it is built; nothing in this class adds to it.
     */
    var hourList = arrayListOf<ListLesperiodBean>()
    lateinit var classHourAdapter: BaseViewHolderRecyclerAdapter<ListLesperiodBean>

    /**
     * Builds a new fragment with the three values under the keys that initView reads back; the
     * receiver instance is not touched.
     */
    fun newInstance(skuId: String, spuType: String, expiryDate: Boolean): ClassDetailWrittenFragment {
        val args = Bundle()
        val fragment = ClassDetailWrittenFragment()
        args.putString("skuId", skuId)
        args.putString("spuType", spuType)
        args.putBoolean("expiryDate", expiryDate)
        fragment.arguments = args
        return fragment
    }

    override fun getContentView(): Int {
        return R.layout.fragment_calss_detail_written
    }

    override fun initView() {
        // Paired with the unregister in onDestroy; the @Subscribe methods below receive events
        // only while this registration holds.
        EventBus.getDefault().register(this)

        arguments?.run {
            // With no skuId argument, all three fields keep their defaults ("", "", false). The
            // casts below run only when a skuId key exists, as newInstance sets it.
            if (get("skuId") == null) {
                return@run
            }
            skuId = get("skuId") as String
            spuType = get("spuType") as String
            expiryDate = get("expiryDate") as Boolean
        }

        stickyHl.isSticky = true

        writtenRv.layoutManager = LinearLayoutManager(activity)
        // Nested scrolling is off, so scrolling is left to the enclosing layout rather than to
        // this list.
        writtenRv.isNestedScrollingEnabled = false
        // With no item animator, expanding or collapsing a group redraws without animation.
        writtenRv.itemAnimator = null
        groupAdapter = ClassGroupAdapter(activity, list, this)
        // Header taps do nothing at all when spuType is "8".
        groupAdapter!!.setOnHeaderClickListener { adapter, holder, groupPosition ->
            if (spuType != "8") {
                val mapData = hashMapOf<String, String>()
                mapData["skuid"] = skuId
                mapData["itemId"] = list!![groupPosition].id
                mapData["name"] = list!![groupPosition].name
                MobclickAgent.onEvent(activity, "event140", mapData)
                // An open group closes. A closed group opens at once only if its lessons were
                // already loaded (isHasData); otherwise getItemList fetches them first.
                if ((adapter as ClassGroupAdapter).isExpand(groupPosition)) {
                    adapter.collapseGroup(groupPosition)
                } else {
                    if (list!![groupPosition].isHasData) {
                        // Opening a group this way closes any other open group.
                        adapter.expandGroupCloseOther(groupPosition)
                    } else {
                        getItemList(groupPosition, list!![groupPosition].id)
                    }
                }
            }
        }

        writtenRv.adapter = groupAdapter

        // Built here but not attached to any view in this file.
        classHourAdapter = ClassDetailWrittenAdapter(this, hourList)

        loadingLayout.showContent()

    }

    override fun initListener() {
        // Posts MainImgMoveEvent(true) while the finger is down or moving, and false on release.
        // Returning false leaves the touch for the RecyclerView, so it still scrolls normally.
        writtenRv.setOnTouchListener { v, event ->
            when (event!!.action) {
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
        }
    }

    override fun initImmersionBar() {
    }

    override fun onClick(v: View?) {

    }

    /**
     * Handles a tap on a lesson's play control. Types "1", "5", "4" and "6" branch on status: "20"
     * enters the room now, "30" shows a toast, "40" opens the replay, and any other status enters
     * only from ten minutes before beginDate. Type "2" opens the recorded-video player, and other
     * types do nothing.
     */
    override fun clickPlay(groupPosition: Int, childPosition: Int) {
        // Looked up before the expiry check, so bad positions fail even for an expired class.
        val bean = list!![groupPosition].listLesperiod[childPosition]
        if (expiryDate) {
            ToastUtil.showShort(activity, "班级已过期，有问题请联系小师兄哟~")
            return
        }
        if (bean?.type == "1" || bean?.type == "5" || bean?.type == "4" || bean?.type == "6") {
            when (bean?.status) {
                "20" -> {
                    val mapData = hashMapOf<String, String>()
                    mapData["skuid"] = skuId
                    mapData["itemId"] = bean!!.id
                    mapData["name"] = bean.name
                    MobclickAgent.onEvent(activity, "event148", mapData)
                    val uri = Uri.parse(bean.urlLiveStudent)
                    // Types "1" and "5" go to loginToCcLive with false as the last argument. For
                    // types "4" and "6", role "1" goes to loginToCcRoom; otherwise watchType "2"
                    // only shows AlertMiniFragment, and any other watchType uses loginToCcLive
                    // with true.
                    if (bean.type == "1" || bean.type == "5") {
                        (activity as MyClassDetailActivity).loginToCcLive(uri.getQueryParameter("roomid") ?: "",
                                uri.getQueryParameter("userid") ?: "", App.instance.ccToken
                                ?: "", bean.teacherId ?: "", bean.id, skuId, false)
                    } else if (bean.type == "4" || bean.type == "6") {
                        if (bean.role == "1") {
                            //跳转ccroom
                            (activity as MyClassDetailActivity).loginToCcRoom(uri.getQueryParameter("roomid") ?: "",
                                    uri.getQueryParameter("userid") ?: "", bean.teacherId
                                    ?: "", bean.id, bean.name)
                        } else {
                            if (bean.watchType == "2") {
                                val fragment = AlertMiniFragment().newInstance()
                                fragment!!.show(childFragmentManager, "AlertMiniFragment")
                            } else {
                                //跳转cclive直播
                                (activity as MyClassDetailActivity).loginToCcLive(uri.getQueryParameter("roomid") ?: "",
                                        uri.getQueryParameter("userid") ?: "", App.instance.ccToken
                                        ?: "", bean.teacherId ?: "", bean.id, skuId, true)
                            }
                        }
                    }
                }
                "30" -> {
                    ToastUtil.showShort(activity, "回放生成中,请稍后重试")
                }
                "40" -> {
                    //回放
                    val mapData = hashMapOf<String, String>()
                    mapData["skuid"] = skuId
                    mapData["itemId"] = bean!!.id
                    mapData["name"] = bean.name
                    MobclickAgent.onEvent(activity, "event141", mapData)
                    // A null or empty playback URL falls back to the same toast as status "30".
                    if (bean.urlLivePlayback != null && bean.urlLivePlayback.isNotEmpty()) {
                        // loginToCcReplay takes userid before roomid, the reverse of the
                        // loginToCcLive calls. Its last argument is "1" for types "1" and "5" and
                        // "2" for "4" and "6".
                        val uri = Uri.parse(bean.urlLivePlayback)
                        (activity as MyClassDetailActivity).loginToCcReplay(
                                uri.getQueryParameter("userid") ?: "",
                                uri.getQueryParameter("roomid") ?: "",
                                uri.getQueryParameter("liveid") ?: "",
                                uri.getQueryParameter("recordid") ?: "",
                                App.instance.ccToken ?: "",
                                bean.teacherId ?: "",
                                bean.id, skuId, bean.name, if (bean.type == "1" || bean.type == "5") "1" else "2"
                        )
                    } else {
                        ToastUtil.showShort(activity, "回放生成中,请稍后重试")
                    }
                }
                else -> {
                    val mapData = hashMapOf<String, String>()
                    mapData["skuid"] = skuId
                    mapData["itemId"] = bean!!.id
                    mapData["name"] = bean.name
                    MobclickAgent.onEvent(activity, "event142", mapData)
                    val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                    // Formatting and then reparsing drops the milliseconds, so the comparison
                    // works in whole seconds, with App.instance.time as the current time.
                    val nowTime = format.parse(format.format(Date(App.instance.time)))
                    val classTime = format.parse(bean.beginDate)
                    // Entry opens ten minutes early. With a beginDate of 14:00:00, a current time
                    // of 13:50:00 gives 14:00:00 and passes, while 13:49:59 gives 13:59:59 and
                    // shows the not-started toast.
                    val time: Long = nowTime.time + 10 * 60 * 1000
                    if (time >= classTime.time) {
                        // From here on, the routing matches the status "20" branch.
                        val uri = Uri.parse(bean.urlLiveStudent)
                        if (bean.type == "1" || bean.type == "5") {
                            (activity as MyClassDetailActivity).loginToCcLive(
                                    uri.getQueryParameter("roomid") ?: "",
                                    uri.getQueryParameter("userid") ?: "",
                                    App.instance.ccToken ?: "", bean.teacherId ?: "", bean.id, skuId, false)
                        } else if (bean.type == "4" || bean.type == "6") {
                            if (bean.role == "1") {
                                //跳转ccroom
                                (activity as MyClassDetailActivity).loginToCcRoom(uri.getQueryParameter("roomid") ?: "",
                                        uri.getQueryParameter("userid") ?: "", bean.teacherId
                                        ?: "", bean.id, bean.name)
                            } else {
                                if (bean.watchType == "2") {
                                    val fragment = AlertMiniFragment().newInstance()
                                    fragment!!.show(childFragmentManager, "AlertMiniFragment")
                                } else {
                                    //跳转cclive直播
                                    (activity as MyClassDetailActivity).loginToCcLive(
                                            uri.getQueryParameter("roomid") ?: "", uri.getQueryParameter("userid") ?: "",
                                            App.instance.ccToken ?: "", bean.teacherId ?: "", bean.id, skuId, true)
                                }
                            }
                        }
                    } else {
                        ToastUtil.showShort(activity, "老师还未开课，请等待")
                    }
                }
            }
        } else if (bean?.type == "2") {
            val mapData = hashMapOf<String, String>()
            mapData["skuid"] = skuId
            mapData["itemId"] = bean!!.id
            mapData["name"] = bean.name
            MobclickAgent.onEvent(activity, "event149", mapData)
            //录播
            val urlArr = arrayListOf<QualityBean>()
            // Qualities are added in the order 标清, 高清, 原画, and only for non-empty URLs. If only
            // the HD and source URLs are set, the player gets two entries, with HD first.
            if (bean.urlVideoBd != null && bean.urlVideoBd.isNotEmpty()) {
                val qualityBean = QualityBean()
                qualityBean.url = bean.urlVideoBd
                qualityBean.title = "标清"
                urlArr.add(qualityBean)
            }
            if (bean.urlVideoHd != null && bean.urlVideoHd.isNotEmpty()) {
                val qualityBean = QualityBean()
                qualityBean.url = bean.urlVideoHd
                qualityBean.title = "高清"
                urlArr.add(qualityBean)
            }
            if (bean.urlVideoSource != null && bean.urlVideoSource.isNotEmpty()) {
                val qualityBean = QualityBean()
                qualityBean.url = bean.urlVideoSource
                qualityBean.title = "原画"
                urlArr.add(qualityBean)
            }
            // With no usable URL, nothing opens and no message is shown, although the analytics
            // event was already sent.
            if (urlArr.isNotEmpty()) {
                startActivity(Intent(activity, RePlayRecordingActivity::class.java)
                        .putParcelableArrayListExtra("url", urlArr)
                        .putExtra("relationId", bean.id)
                        .putExtra("title", bean.name)
                        .putExtra("examType", "1")
                        .putExtra("skuId", skuId)
                )
            }

        }
    }

    /**
     * Opens the lesson's courseware. After the expiry check, the analytics event is sent, and only
     * then is a fast double tap dropped, so a second tap still logs an event.
     */
    override fun clickCourseware(groupPosition: Int, childPosition: Int) {
        if (expiryDate) {
            ToastUtil.showShort(activity, "班级已过期，有问题请联系小师兄哟~")
            return
        }
        val bean = list!![groupPosition].listLesperiod[childPosition]
        val mapData = hashMapOf<String, String>()
        mapData["skuid"] = skuId
        mapData["itemId"] = bean!!.id
        mapData["name"] = bean.name
        MobclickAgent.onEvent(activity, "event143", mapData)
        if (ButtonUtils.isFastDoubleClick()) {
            return
        }
        // Result handling is left to ClassDetailWrittenFragmentListLesperiodDocObserver; unlike
        // the other requests, this one shows no loading dialog.
        listLesperiodDocByLesperiodId(bean.id)
    }

    /**
     * Routes the homework control by workStatus. "1" opens TakingExamActivity to take the paper;
     * "2" and "4" open it in report mode with userExamPaperId; "3" only shows a toast; any other
     * value does nothing.
     */
    override fun clickHomeWork(groupPosition: Int, childPosition: Int) {

        val bean = list!![groupPosition].listLesperiod[childPosition]

        if (expiryDate) {
            ToastUtil.showShort(activity, "班级已过期，有问题请联系小师兄哟~")
            return
        }
        // The double-tap guard runs before any analytics event is sent, unlike in clickCourseware.
        if (ButtonUtils.isFastDoubleClick()) {
            return
        }
        if (bean?.workStatus == "1") {//未做
            val mapData = hashMapOf<String, String>()
            mapData["skuid"] = skuId
            mapData["itemId"] = bean!!.id
            mapData["name"] = bean.name
            MobclickAgent.onEvent(activity, "event144", mapData)
            // Falls back to "0" when the stored exam_subject_id is empty. For example, a stored
            // "12" is sent as is, and an empty value is sent as "0".
            val subjectId = if (SPUtils.getStringPreference(context!!, "jswApp", "exam_subject_id", "").toString().isNotEmpty()) SPUtils.getStringPreference(context!!, "jswApp", "exam_subject_id", "").toString() else "0"
            val intent = Intent(activity, TakingExamActivity::class.java)
            intent.putExtra("relationId", bean.examPaperId)
            intent.putExtra("id", bean.examPaperId)
            intent.putExtra("subjectId", subjectId)
            intent.putExtra("type", "0")
            intent.putExtra("relationType", "2")
            intent.putExtra("catg", "27")
            intent.putExtra("title", "课后作业")
            intent.putExtra("catgName", "课后作业")
            startActivity(intent)
        } else if (bean?.workStatus == "2") {//已做,查看报告
            val mapData = hashMapOf<String, String>()
            mapData["skuid"] = skuId
            mapData["itemId"] = bean!!.id
            mapData["name"] = bean.name
            MobclickAgent.onEvent(activity, "event145", mapData)
            val subjectId = if (SPUtils.getStringPreference(context!!, "jswApp", "exam_subject_id", "").toString().isNotEmpty()) SPUtils.getStringPreference(context!!, "jswApp", "exam_subject_id", "").toString() else "0"
            val intent = Intent(activity, TakingExamActivity::class.java)
            intent.putExtra("subjectId", subjectId)
            intent.putExtra("showReport", true)
            intent.putExtra("reportId", bean.userExamPaperId)
            intent.putExtra("relationType", "2")
            intent.putExtra("catg", "27")
            intent.putExtra("id", bean.examPaperId)
            intent.putExtra("tips", "1")
            intent.putExtra("title", "课后作业")
            startActivity(intent)
        } else if (bean?.workStatus == "3") {
            ToastUtil.showShort(activity, "老师批注中")
        } else if (bean?.workStatus == "4") {
            val mapData = hashMapOf<String, String>()
            mapData["skuid"] = skuId
            mapData["itemId"] = bean!!.id
            mapData["name"] = bean.name
            MobclickAgent.onEvent(activity, "event146", mapData)
            // Uses the same extras as the workStatus "2" branch; only the analytics event differs.
            val subjectId = if (SPUtils.getStringPreference(context!!, "jswApp", "exam_subject_id", "").toString().isNotEmpty()) SPUtils.getStringPreference(context!!, "jswApp", "exam_subject_id", "").toString() else "0"
            val intent = Intent(activity, TakingExamActivity::class.java)
            intent.putExtra("subjectId", subjectId)
            intent.putExtra("showReport", true)
            intent.putExtra("reportId", bean.userExamPaperId)
            intent.putExtra("relationType", "2")
            intent.putExtra("catg", "27")
            intent.putExtra("id", bean.examPaperId)
            intent.putExtra("tips", "1")
            intent.putExtra("title", "课后作业")
            startActivity(intent)
        }

    }

    /**
     * Fetches progress for the tapped lesson. Both positions travel to ItemProgressListObserver so
     * the result can be tied back to that row.
     */
    override fun clickMore(groupPosition: Int, childPosition: Int) {
        val bean = list!![groupPosition].listLesperiod[childPosition]
        getItemProgressList(groupPosition, childPosition, bean.id)
    }

    override fun initData() {
        getList()
    }

    /**
     * Reloads every group from scratch. A dialog is first shown on the host activity, which must
     * be a MyClassDetailActivity or the cast fails.
     */
    fun getList() {
        (activity as MyClassDetailActivity).showDialog()
        if(spuType=="8"){
            // For spuType "8" the result goes to ListHourObserver; otherwise listCourseNew feeds
            // ListGroupObserver. Both requests are bound to the fragment lifecycle and delivered
            // on the main thread.
            RetrofitFactory.getFactory()
                    .createService()
                    .listZeroCourseLesNew("1", "100", skuId,"1")
                    .compose(bindToLifecycle())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(ListHourObserver(this, activity))
        }else{
            RetrofitFactory.getFactory()
                    .createService()
                    .listCourseNew("1", "100", skuId,"1")
                    .compose(bindToLifecycle())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(ListGroupObserver(this, activity))
        }

    }

    /**
     * Loads the lessons of one course group; position tells ItemListObserver which group in list
     * the result belongs to.
     */
    private fun getItemList(position: Int, courseId: String) {
        (activity as MyClassDetailActivity).showDialog()
        RetrofitFactory.getFactory()
                .createService()
                .listUserCourseLespByCourseId(courseId)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ItemListObserver(this, position, activity))
    }

    private fun getItemProgressList(position: Int, itemPosition: Int, lesperiodId: String) {
        (activity as MyClassDetailActivity).showDialog()
        RetrofitFactory.getFactory()
                .createService()
                .getUserLesperiodProgressVo(lesperiodId)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ItemProgressListObserver(this, position, itemPosition, activity))
    }

    private fun listLesperiodDocByLesperiodId(lesperiodId: String) {
        RetrofitFactory.getFactory()
                .createService()
                .listLesperiodDocByLesperiodId(lesperiodId)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ClassDetailWrittenFragmentListLesperiodDocObserver(this, activity!!))
    }

    /**
     * Requests the full URL for fileName and hands title to the observer, which receives the
     * result on the main thread.
     */
    fun wholeUrl(fileName: String, title: String) {
        RetrofitFactory.getFactory()
                .createService()
                .wholeUrl(fileName)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ClassDetailWrittenFragmentWholeUrlObserver(this, title, activity))
    }

    /**
     * Each of these events reloads the whole list through getList on the main thread, so lesson
     * and homework statuses are fetched again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onExercisesRefreshEvent(event: ExercisesRefreshEvent) {
        getList()
    }

    /**
     * Triggers the same full reload as the event above.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRobSuccessEvent(event: RobSuccessEvent) {
        getList()
    }

    override fun onDestroy() {
        // Unregistered before super.onDestroy, so no event is delivered to a destroyed fragment.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
