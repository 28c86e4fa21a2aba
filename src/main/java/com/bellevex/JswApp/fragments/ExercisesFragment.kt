/*
 * Shows the exam practice home screen. It has a pull-to-refresh list of question-bank records for
 * the chosen subject, a header with practice totals, accuracy, target score and exam date, and a
 * popup grid for picking the subject. The chosen subject id is kept in subjectId and mirrored to
 * the "jswApp" preferences, so initData can restore it; when none is stored, it opens the picker
 * instead of loading. getList fills the header and the records list from the exam home page call,
 * while listExamCategory fills selectList for the picker. EventBus events reset or reload this
 * state, and ChooseNormalWindow popups handle the buy prompt and the subject-change prompt.
 */
package com.bellevex.JswApp.fragments

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import classcool_enterprise.zhixing.com.classcool_enterprise.utils.SPUtils
import com.alibaba.android.arouter.launcher.ARouter
import com.bellevex.JswApp.R
import com.bellevex.JswApp.activitys.ChooseExamFractionActivity
import com.bellevex.JswApp.activitys.ChooseExamTimeActivity
import com.bellevex.JswApp.activitys.CollectionPacketActivity
import com.bellevex.JswApp.activitys.ExamCourseActivity
import com.bellevex.JswApp.activitys.ExercisesListActivity
import com.bellevex.JswApp.activitys.GuideExercisesActivity
import com.bellevex.JswApp.activitys.MistakesActivity
import com.bellevex.JswApp.activitys.QuestionRecordActivity
import com.bellevex.JswApp.adapter.baseAdapter.BaseRecyclerAdapter
import com.bellevex.JswApp.adapter.baseAdapter.SmartViewHolder
import com.bellevex.JswApp.entity.RespCategoryOneBean
import com.bellevex.JswApp.entity.RespExamHomeEntity
import com.bellevex.JswApp.event.ExercisesRefreshEvent
import com.bellevex.JswApp.event.GuideCloseEvent
import com.bellevex.JswApp.event.LoginSuccessEvent
import com.bellevex.JswApp.event.MessageEvent
import com.bellevex.JswApp.event.PaySuccessEvent
import com.bellevex.JswApp.utils.ToastUtil
import com.bellevex.JswApp.utils.ToolUtils
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.RetrofitFactory
import com.bellevex.JswApp.utils.http.exception.ApiException
import com.bellevex.JswApp.views.FlowLayoutManager
import com.bellevex.JswApp.views.MultipleStatusView
import com.bellevex.JswApp.views.decoration.SpaceItemDecoration
import com.bellevex.JswApp.views.popwindow.ChooseNormalWindow
import com.bellevex.JswApp.views.smartRefreshLayout.SmartRefreshLayout
import com.bellevex.JswApp.views.smartRefreshLayout.api.RefreshLayout
import com.bellevex.JswApp.views.smartRefreshLayout.listener.OnRefreshLoadMoreListener
import com.umeng.analytics.MobclickAgent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.HashMap
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ExercisesFragment : BaseFragment() {

    /**
     * Records shown in exercisesRv. The same instance is handed to adapter, so getList and the
     * reset handlers clear and refill it in place, then call adapter.refresh.
     */
    internal var list: MutableList<RespExamHomeEntity.DataBean.RecordsBean> = ArrayList()
    internal var adapter: BaseRecyclerAdapter<RespExamHomeEntity.DataBean.RecordsBean>? = null
    /**
     * Subject categories for the popup picker, backed by selectAdapter. An empty list is the
     * signal to fetch categories before showing the picker.
     */
    internal var selectList: MutableList<RespCategoryOneBean.DataBean> = ArrayList()
    internal var selectAdapter: BaseRecyclerAdapter<RespCategoryOneBean.DataBean>? = null
    /**
     * Created once in initView. showPop inflates fresh content into it on every call, and
     * onDestroy dismisses it if it is still showing.
     */
    private var mPopupWindow: PopupWindow? = null
    /**
     * Never reassigned in this class, so every getList call passes "0" as its first argument.
     */
    private var id_2: String = "0"
    /**
     * An empty string means no subject is chosen. setSubjectId and the reset event handlers keep
     * it in step with the "exam_subject_id" preference.
     */
    internal var subjectId: String = ""
    /**
     * "--" is the placeholder used when no exam month is known. It is sent to
     * ChooseExamTimeActivity and replaced by its result or by getList.
     */
    internal var examMonth = "--"
    internal var targetScore = "--"
    /**
     * The dialog asking the user to re-pick a subject, built anew by each swichSubject call.
     */
    private var changePopWindow: ChooseNormalWindow? = null
    private var buyPopWindow: ChooseNormalWindow? = null
    /**
     * Set by the guide-close and login events and cleared by swichSubject, so the re-pick prompt
     * appears once, on the next time the fragment is unhidden.
     */
    private var changeTag = false
    override fun getContentView(): Int {
        return R.layout.fragment_exercises
    }

    override fun initImmersionBar() {
    }

    override fun initView() {
        // Pairs with the unregister in onDestroy. The @Subscribe handlers below only receive
        // events between the two calls.
        EventBus.getDefault().register(this)
        mPopupWindow = PopupWindow(requireActivity())
        requireView().findViewById<RecyclerView>(R.id.exercisesRv).layoutManager =
                LinearLayoutManager(activity)
        adapter = object : BaseRecyclerAdapter<RespExamHomeEntity.DataBean.RecordsBean>(list, R.layout.item_exercises,
                null) {
            override fun onBindViewHolder(holder: SmartViewHolder, model: RespExamHomeEntity.DataBean.RecordsBean,
                                          position: Int) {

                // Shows a 1-based index, so the first record reads "1".
                holder.text(R.id.indexTv, "${position + 1}")
                holder.text(R.id.mistakesTv, model.errorTotal.toString())
                holder.text(R.id.exercisesNameTv, model.catgName ?: "")
                holder.text(R.id.doNumTv, model.onlineNum.toString() + "人正在练习")
                holder.text(R.id.describeTv, model.remarks ?: "")
                // Hides the hot badge only when hot is exactly 0; any other value shows it.
                if (model.hot == 0) {
                    holder.findViewById<View>(R.id.hotIv).visibility = View.GONE
                } else {
                    holder.findViewById<View>(R.id.hotIv).visibility = View.VISIBLE
                }

                // Opens the mistakes screen with the whole category string from getCatgs and this
                // row's catg as the preselected entry. An empty string is sent when catg is null.
                holder.findViewById<View>(R.id.mistakesLl).setOnClickListener {
                    val list = getCatgs()
                    startActivity(
                            Intent(
                                    activity,
                                    MistakesActivity::class.java
                            ).putExtra("subjectId", subjectId).putExtra("catgStringMap", list).putExtra("selectCatg", model.catg ?: "")
                    )
                }
                holder.findViewById<View>(R.id.exercisesLl).setOnClickListener {
                    val map: HashMap<String, String> = HashMap()
                    // The click reads the record at the position captured when the row was bound,
                    // not the model parameter.
                    map["name"] = list[position].catgName
                    MobclickAgent.onEvent(activity, "event086", map)
                    // The buy prompt appears only when isFree is "2" and buyStatus is "1". A null
                    // in either field falls through to normal navigation.
                    if (list[position].isFree != null && list[position].isFree == "2" && list[position].buyStatus != null && list[position].buyStatus == "1") {
                        val catg = list[position].catg
                        showBuyPop(catg)
                    } else {
                        val intent = Intent(
                                activity,
                                ExercisesListActivity::class.java
                        )
                        // Records whose catg is "27" are routed through ARouter to the course list
                        // path. The intent built above is then never started.
                        if (list[position].catg == "27") {
                            ARouter.getInstance().build("/app/class/course/CourseListActivity").navigation()
                        } else {
                            val bean = list[position]
                            intent.putExtra("subjectId", subjectId)
                            // type is sent twice, under "type" and "relationType". Both values
                            // come from the same record.
                            intent.putExtra("type", bean.type.toString())
                            intent.putExtra("relationType", list[position].type.toString())
                            intent.putExtra("catg", bean.catg.toString())
                            intent.putExtra("catgName", bean.catgName)
                            startActivity(intent)
                        }
                    }

                }
            }
        }
        // The item click listener is passed into the adapter constructor rather than set per row.
        // A tap logs the category, switches the subject and closes the picker.
        selectAdapter = object :
                BaseRecyclerAdapter<RespCategoryOneBean.DataBean>(
                        selectList, R.layout.item_exercises_subject,
                        AdapterView.OnItemClickListener { _, _, position, _ ->
                            val map: HashMap<String, String> = HashMap()
                            map["name"] = selectList[position].categoryName
                            map["mid"] = selectList[position].id
                            MobclickAgent.onEvent(activity, "event090", map)
                            // Does nothing beyond the analytics event when the tapped category is
                            // already the current subject.
                            setSubjectId(
                                    selectList[position].id,
                                    selectList[position].categoryName
                            )
                            mPopupWindow?.dismiss()
                        }) {
            override fun onBindViewHolder(holder: SmartViewHolder, model: RespCategoryOneBean.DataBean, position: Int) {
                holder.text(R.id.subjectNameTv, model.categoryName)
                // Highlights the category whose id equals the current subjectId. All others get
                // the grey background and dark text, so the highlight follows subjectId whenever
                // the adapter is refreshed.
                if (subjectId == model.id) {
                    holder.findViewById<View>(R.id.subjectNameTv)
                            .setBackgroundResource(R.drawable.shape_ellipse_solid_ff4e00_3dp)
                    holder.findViewById<TextView>(R.id.subjectNameTv)
                            .setTextColor(ContextCompat.getColor(requireActivity(), R.color.white))

                } else {
                    holder.findViewById<View>(R.id.subjectNameTv)
                            .setBackgroundResource(R.drawable.shape_ellipse_solid_f2f2f2_3dp)
                    holder.findViewById<TextView>(R.id.subjectNameTv)
                            .setTextColor(ContextCompat.getColor(requireActivity(), R.color.color_1A1A1A))
                }
            }
        }
        requireView().findViewById<RecyclerView>(R.id.exercisesRv).adapter = adapter
        (requireView().findViewById(R.id.loadingLayout) as MultipleStatusView).showEmpty()
    }

    override fun initListener() {
        requireView().findViewById<LinearLayout>(R.id.titleRl).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.nightIv).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.doSubjectNumRl).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.AccuracyNumRl).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.pointsRl).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.dateRl).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.mistakesRl).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.collectRl).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.recordRl).setOnClickListener(this)
        // Load more is disabled, and onLoadMore below just closes the footer. Only pull-to-refresh
        // triggers loading.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshLoadMoreListener(object :
                OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Pull-to-refresh reruns the full initData. That also repeats the guide check and
                // may open the subject picker if no subject is stored.
                initData()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                refreshLayout.finishLoadMoreWithNoMoreData();
            }
        })
    }

    override fun initData() {
        // Runs before the subject check, so the guide activity can open even when the picker is
        // shown next.
        showExercisesGuidePop()
        if (subjectId == "") {
            // Restores the subject from preferences only when none is held in memory. A stored id
            // keeps the user's choice across restarts.
            subjectId = SPUtils.getStringPreference(requireContext(), "jswApp", "exam_subject_id", "").toString()
            if ("" == subjectId) {
                // With no subject at all, the home page is not requested. The picker is shown,
                // fetching categories first if the list is empty, and the method returns early.
                if (selectList.isEmpty()) {
                    listExamCategory(true)
                } else {
                    showPop()
                }
                return
            } else {
                requireView().findViewById<TextView>(R.id.titleTv).text =
                        SPUtils.getStringPreference(requireContext(), "jswApp", "exam_subject_name", "").toString()
            }
        }
        getList(id_2, subjectId)
        // Refetches categories without opening the picker, so selectList is ready for a later
        // title tap.
        listExamCategory(false)
    }

    override fun onResume() {
        super.onResume()
        if (userVisibleHint) {
            // Sent only while the fragment is flagged visible to the user.
            EventBus.getDefault().post(MessageEvent(53, 1, null))
        }
        // Reads the day/night flag, defaulting to true, and writes the same value back. The
        // preference is therefore stored explicitly even on first run. The icon shows the opposite
        // mode: day shows icon_night and night shows icon_day_day, matching onClick.
        if (SPUtils.getBooleanPreference(requireContext(), "jswApp", "isDay", true)) {
            SPUtils.setBooleanPreferences(requireContext(), "jswApp", "isDay", true)
            requireView().findViewById<ImageView>(R.id.nightIv).setImageResource(R.drawable.icon_night)
        } else {
            SPUtils.setBooleanPreferences(requireContext(), "jswApp", "isDay", false)
            requireView().findViewById<ImageView>(R.id.nightIv).setImageResource(R.drawable.icon_day_day)
        }
    }

    /**
     * Joins each record as name, "~~", catg, "~~". For records (A, 1) and (B, 2) it returns
     * "A~~1~~B~~2~~", keeping the trailing separator. An empty list gives "". A null name or catg
     * is appended as the text "null".
     */
    internal fun getCatgs(): String {
        var list = ""
        this.list.forEach {
            list += it.catgName + "~~" + it.catg + "~~"
        }
        return list
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // The re-pick prompt waits until the fragment is shown again after a guide-close or login
        // event has set changeTag.
        if (!hidden && changeTag) {
            swichSubject()
        }
        if (!hidden && userVisibleHint) {
            EventBus.getDefault().post(MessageEvent(53, 1, null))
        }
    }

    /**
     * Acts only when the id differs from the current one. It then persists both the id and the
     * name, updates the title and reloads the home page. Picking the same subject again changes
     * nothing.
     */
    fun setSubjectId(subjectId: String, subjectName: String) {
        if (this.subjectId != subjectId) {
            this.subjectId = subjectId
            SPUtils.setStringPreferences(requireContext(), "jswApp", "exam_subject_id", subjectId)
            SPUtils.setStringPreferences(requireContext(), "jswApp", "exam_subject_name", subjectName)
            requireView().findViewById<TextView>(R.id.titleTv).text = subjectName
            getList(id_2, subjectId)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.titleRl -> {
                MobclickAgent.onEvent(activity, "event079")
                // Fetches categories and opens the picker when the list is empty; otherwise it
                // opens the picker with the cached list.
                if (selectList.isEmpty()) {
                    listExamCategory(true)
                } else {
                    showPop()
                }
            }
            R.id.nightIv -> {
                MobclickAgent.onEvent(activity, "event080")
                // Toggles the stored day/night flag, defaulting to day, and swaps the icon to
                // match the onResume rule. The toast reports which mode is now active.
                if (SPUtils.getBooleanPreference(requireContext(), "jswApp", "isDay", true)) {
                    SPUtils.setBooleanPreferences(requireContext(), "jswApp", "isDay", false)
                    requireView().findViewById<ImageView>(R.id.nightIv).setImageResource(R.drawable.icon_day_day)
                    ToastUtil.showShort(activity, "做题页面已为您切换至夜间做题模式，请开始做题体验不同做题模式")
                } else {
                    SPUtils.setBooleanPreferences(requireContext(), "jswApp", "isDay", true)
                    requireView().findViewById<ImageView>(R.id.nightIv).setImageResource(R.drawable.icon_night)
                    ToastUtil.showShort(activity, "做题页面已为您切换至日间做题模式，请开始做题体验不同做题模式")
                }
            }
            // Taps on these two header tiles are received but have no effect.
            R.id.doSubjectNumRl, R.id.AccuracyNumRl -> {
            }
            R.id.pointsRl -> {
                MobclickAgent.onEvent(activity, "event081")
                // Request code 0 is shared by both pickers. onActivityResult tells them apart by
                // result code instead, with 2 for the score and 1 for the month.
                startActivityForResult(
                        Intent(activity, ChooseExamFractionActivity::class.java)
                                .putExtra("TARGET_SCORE", targetScore), 0
                )
            }
            R.id.dateRl -> {
                MobclickAgent.onEvent(activity, "event082")
                startActivityForResult(
                        Intent(activity, ChooseExamTimeActivity::class.java).putExtra("EXAM_MONTH", examMonth), 0
                )
            }
            R.id.mistakesRl -> {
                MobclickAgent.onEvent(activity, "event083")
                val list = getCatgs()
                // Unlike the row-level mistakes link, no selectCatg extra is sent here.
                startActivity(Intent(activity, MistakesActivity::class.java).putExtra("subjectId", subjectId).putExtra("catgStringMap", list))
            }
            R.id.collectRl -> {
                MobclickAgent.onEvent(activity, "event084")
                val list = getCatgs()
                startActivity(
                        Intent(
                                activity,
                                CollectionPacketActivity::class.java
                        ).putExtra("subjectId", subjectId).putExtra("catgStringMap", list)
                )
            }
            R.id.recordRl -> {
                MobclickAgent.onEvent(activity, "event085")
                val list = getCatgs()
                startActivity(
                        Intent(activity, QuestionRecordActivity::class.java).putExtra("subjectId", subjectId)
                                .putExtra("catgStringMap", list)
                )
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Result code 1 carries EXAM_MONTH and 2 carries TARGET_SCORE. Any other code, including a
        // cancelled picker, leaves the header unchanged.
        when (resultCode) {
            1 -> {
                if (data != null && data.hasExtra("EXAM_MONTH")) {
                    examMonth = data.getStringExtra("EXAM_MONTH")!!
                    // Shows the raw value first. The branches below overwrite it for "--", full
                    // dates and year-month strings. Values of four characters or fewer keep this
                    // raw text and the current hint.
                    requireView().findViewById<TextView>(R.id.dateTv).text = examMonth
                    if (examMonth == "--") {
                        requireView().findViewById<TextView>(R.id.dateTv).text = examMonth
                        requireView().findViewById<TextView>(R.id.dateHintTv).text = "预计开考/月"
                    } else {
                        // A string longer than 7 characters is parsed as yyyy-MM-dd and shown as a
                        // day countdown. Strings of 5 to 7 characters, such as yyyy-MM, go to
                        // ToolUtils.dateToMonth with the month hint.
                        if (examMonth.length > 7) {
                            val sdf = SimpleDateFormat("yyyy-MM-dd")
                            val date: Date?
                            try {
                                date = sdf.parse(examMonth)
                                var times = date!!.time
                                val nowtime = Date().time
                                // The difference in milliseconds is divided by 86,400,000 and 1 is
                                // added. For example, 9.5 days ahead is 820,800,000 ms, which
                                // divides to 9 and shows 10. A parse failure is ignored and leaves
                                // the raw string shown.
                                times -= nowtime
                                requireView().findViewById<TextView>(R.id.dateTv).text =
                                        (times / (24 * 60 * 60 * 1000) + 1).toString()
                                requireView().findViewById<TextView>(R.id.dateHintTv).text = "倒计时/天"
                            } catch (e: ParseException) {

                            }
                        } else if (examMonth.length > 4) {
                            requireView().findViewById<TextView>(R.id.dateTv).text = ToolUtils.dateToMonth(examMonth)
                            requireView().findViewById<TextView>(R.id.dateHintTv).text = "预计开考/月"
                        }
                    }
                }
            }
            2 -> {
                if (data != null && data.hasExtra("TARGET_SCORE")) {
                    targetScore = data.getStringExtra("TARGET_SCORE")!!
                    requireView().findViewById<TextView>(R.id.pointsTv).text = targetScore
                }
            }
        }
    }

    override fun onDestroy() {
        // Closes any of the three popups still on screen before the fragment is torn down, then
        // stops receiving EventBus events.
        if (mPopupWindow != null) {
            if (mPopupWindow!!.isShowing) {
                mPopupWindow?.dismiss()
            }
        }
        if (changePopWindow != null) {
            if (changePopWindow!!.isShowing) {
                changePopWindow?.dismiss()
            }
        }
        if (buyPopWindow != null) {
            if (buyPopWindow!!.isShowing) {
                buyPopWindow?.dismiss()
            }
        }
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    private fun getList(userId: String, subjectId: String) {
        // The call is composed with bindToLifecycle, runs on an io thread and delivers on the main
        // thread, so the callbacks can update views.
        RetrofitFactory.getFactory().createService().getExamHomePage(userId, subjectId).compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(object : BaseObserver<RespExamHomeEntity>(activity) {
                    override fun onSuccess(t: RespExamHomeEntity?) {
                        if (t != null) {
                            // Only code 0 with non-null data updates the header and list. Every
                            // other outcome shows the empty state and keeps the previous records
                            // in list.
                            if (t.code == 0) {
                                if (t.data != null) {
                                    // A null examMonth becomes "--", so the date picker always
                                    // receives a non-null value.
                                    examMonth = if (t.data.examMonth == null) "--" else t.data.examMonth
                                    requireView().findViewById<TextView>(R.id.doSubjectNumTv).text =
                                            t.data.doTotal.toString()
                                    requireView().findViewById<TextView>(R.id.AccuracyNumTv).text =
                                            t.data.accuracy.toString()
                                    targetScore = t.data.targetScore.toString()
                                    requireView().findViewById<TextView>(R.id.pointsTv).text =
                                            t.data.targetScore.toString()
                                    // The date tile is shown only when hideExamDay equals 1, and
                                    // hidden for any other value.
                                    requireView().findViewById<RelativeLayout>(R.id.dateRl).visibility =
                                            if (t.data.hideExamDay == 1) View.VISIBLE else View.GONE
                                    // defineExamDay picks the date format. 1 shows a month from
                                    // examMonth, with "--" when it is null or equals the "暂无考期"
                                    // text. 3 shows "--" with the countdown label. Any other value
                                    // shows examDay as a countdown, or "--" when choiceExamDay is
                                    // 1.
                                    if (t.data.defineExamDay == 1) {
                                        if (t.data.examMonth != null && t.data.examMonth != "暂无考期") {
                                            requireView().findViewById<TextView>(R.id.dateTv).text =
                                                    ToolUtils.dateToMonth(t.data.examMonth)
                                        } else {
                                            requireView().findViewById<TextView>(R.id.dateTv).text = "--"
                                        }
                                        requireView().findViewById<TextView>(R.id.dateHintTv).text =
                                                "预计开考/月"
                                    } else if (t.data.defineExamDay == 3) {
                                        requireView().findViewById<TextView>(R.id.dateTv).text = "--"
                                        requireView().findViewById<TextView>(R.id.dateHintTv).text =
                                                "倒计时/天"
                                    } else {
                                        requireView().findViewById<TextView>(R.id.dateTv).text =
                                                if (t.data.choiceExamDay == 1) "--" else t.data.examDay.toString()
                                        requireView().findViewById<TextView>(R.id.dateHintTv).text = "倒计时/天"
                                    }
                                    // Cleared before the records check, so an empty or null
                                    // records array leaves the list empty after the refresh below.
                                    list.clear()
                                    if (t.data.records != null && t.data.records.isNotEmpty()) {
                                        (requireView().findViewById(R.id.loadingLayout) as MultipleStatusView).showContent()
                                        list.addAll(t.data.records)
                                    } else {
                                        (requireView().findViewById(R.id.loadingLayout) as MultipleStatusView).showEmpty()
                                    }
                                    adapter?.refresh(list)
                                } else {
                                    (requireView().findViewById(R.id.loadingLayout) as MultipleStatusView).showEmpty()
                                }
                            } else {
                                (requireView().findViewById(R.id.loadingLayout) as MultipleStatusView).showEmpty()
                            }
                        } else {
                            (requireView().findViewById(R.id.loadingLayout) as MultipleStatusView).showEmpty()
                        }
                        // Ends the pull-to-refresh on every onSuccess path. listExamCategory also
                        // calls finishRefresh, so whichever request finishes first stops the
                        // spinner.
                        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                    }

                    override fun onFail(e: ApiException) {
                        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                        (requireView().findViewById(R.id.loadingLayout) as MultipleStatusView).showEmpty()
                    }
                })
    }

    fun listExamCategory(isShow: Boolean) {
        // Uses the same lifecycle binding and thread hops as getList.
        RetrofitFactory.getFactory().createService().listExamCategory().compose(bindToLifecycle()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(object : BaseObserver<RespCategoryOneBean>(
                        activity
                ) {
                    override fun onSuccess(t: RespCategoryOneBean?) {
                        // Replaces the categories on success. A null or empty response leaves
                        // selectList empty, which showPop reports with a toast.
                        selectList.clear()
                        if (t?.data != null && t.data.isNotEmpty()) {
                            selectList.addAll(t.data)
                        }
                        selectAdapter?.refresh(selectList)
                        // isShow is true only when the user or a prompt asked for the picker.
                        // Background refreshes pass false and just update selectList.
                        if (isShow) {
                            showPop()
                        }
                        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                    }

                    // On failure the old categories stay in selectList and no picker opens. The
                    // failure is only logged.
                    override fun onFail(e: ApiException) {
                        Log.w("tvt exam", e.toString())
                        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                    }
                })
    }

    internal fun showBuyPop(relationId: String) {
        // Builds a new dialog each call and replaces the previous reference. The left button only
        // logs and dismisses. The right button opens ExamCourseActivity with this record's catg as
        // relationId and relationType "3".
        buyPopWindow = ChooseNormalWindow(activity, "购买班级后可获得此题库权限哦~",
                "再看看", ContextCompat.getColor(requireActivity(), R.color.color_666666),
                "立刻购买", ContextCompat.getColor(requireActivity(), R.color.color_FF4E00), false,
                View.OnClickListener {
                    when (it.id) {
                        R.id.leftTv -> {
                            MobclickAgent.onEvent(activity, "event088")
                            buyPopWindow?.dismiss()
                        }
                        R.id.rightTv -> {
                            MobclickAgent.onEvent(activity, "event089")
                            startActivity(
                                    Intent(activity, ExamCourseActivity::class.java).putExtra(
                                            "relationId",
                                            relationId
                                    ).putExtra("relationType", "3")
                            )
                            buyPopWindow?.dismiss()
                        }
                    }
                })
        // Shown centred over ll_parent.
        buyPopWindow?.showAtLocation(requireView().findViewById<LinearLayout>(R.id.ll_parent), Gravity.CENTER, 0, 0)
    }

    internal fun showPop() {

        // Inflates new content on every call, so the views, listeners and item decoration below
        // are set up fresh each time. The adapter and its data are shared across calls.
        mPopupWindow?.contentView = LayoutInflater.from(activity).inflate(R.layout.exercises_selsect, null)
        mPopupWindow?.width = WindowManager.LayoutParams.MATCH_PARENT
        // The popup height is the screen height minus the title height, so it fills the area below
        // the title.
        mPopupWindow?.height =
                resources.displayMetrics.heightPixels - requireView().findViewById<TextView>(R.id.titleTv).height
        mPopupWindow?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        mPopupWindow?.isFocusable = true                    // 获得焦点
        mPopupWindow?.isTouchable = true                    // 设置可触摸
        mPopupWindow?.isOutsideTouchable = true             // 响应外部事件
        // Drops down from titleRl, shifted down by titleTv's height.
        mPopupWindow?.showAsDropDown(
                requireView().findViewById<LinearLayout>(R.id.titleRl),
                0, requireView().findViewById<TextView>(R.id.titleTv).height
        )  // 开始显示
        val selectView = mPopupWindow?.contentView?.findViewById(R.id.selectView) as View
        val selectLayout =
            mPopupWindow?.contentView?.findViewById(R.id.selectLayout) as ConstraintLayout
        val selectRv = mPopupWindow?.contentView?.findViewById(R.id.selectRv) as RecyclerView

        val layoutManager = FlowLayoutManager()
        val pixel: Int = ToolUtils.dip2px(activity, 10f)
        selectRv.addItemDecoration(SpaceItemDecoration(pixel))
        selectRv.layoutManager = layoutManager
        selectRv.adapter = selectAdapter
        // A tap on the outer layout closes the picker. The inner panel's own click listener below
        // keeps taps on it from reaching this layout.
        selectLayout.setOnClickListener { mPopupWindow?.dismiss() }
        // Consume clicks on the panel itself so they do not dismiss the popup
        selectView.setOnClickListener {
        }
        // The popup is still shown when the list is empty, alongside the toast.
        if (selectList.isEmpty()) {
            ToastUtil.showShort(activity, "该考试目标下暂无习题，请在首页左上角切换考试目标后，进行习题练习哦～")
        }
    }

    fun swichSubject() {
        // Clears the flag before building the dialog, so showing the fragment again does not
        // repeat the prompt until another event sets it.
        changeTag = false
        changePopWindow = ChooseNormalWindow(activity, "检测到科目分类已切换，请重新选择科目",
                "取消", ContextCompat.getColor(requireActivity(), R.color.color_666666),
                "确认", ContextCompat.getColor(requireActivity(), R.color.color_FF4E00), false,
                View.OnClickListener {
                    when (it.id) {
                        R.id.leftTv -> {
                            changePopWindow?.dismiss()
                        }
                        R.id.rightTv -> {
                            // Confirming always refetches categories and opens the picker with the
                            // fresh list.
                            listExamCategory(true)
                            changePopWindow?.dismiss()
                        }
                    }
                })
        changePopWindow?.showAtLocation(requireView().findViewById<LinearLayout>(R.id.ll_parent), Gravity.CENTER, 0, 0)
    }

    /**
     * Runs on the main thread because it edits views. It resets the subject in memory and in
     * preferences, restores the placeholder title, empties both lists and sets changeTag so the
     * re-pick prompt appears the next time the fragment is unhidden.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGuideCloseEvent(event: GuideCloseEvent) {
        subjectId = ""
        changeTag = true
        SPUtils.setStringPreferences(requireActivity(), "jswApp", "exam_subject_id", "")
        SPUtils.setStringPreferences(requireActivity(), "jswApp", "exam_subject_name", "")
        requireView().findViewById<TextView>(R.id.titleTv).text = "选择学科"
        selectList.clear()
        selectAdapter?.refresh(selectList)
        list.clear()
        adapter?.refresh(list)
        (requireView().findViewById(R.id.loadingLayout) as MultipleStatusView).showEmpty()
    }

    /**
     * Reruns initData, with the same branching as pull-to-refresh.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onExercisesRefreshEvent(event: ExercisesRefreshEvent) {
        initData()
    }

    /**
     * Reloads the home page and the category list for the current subjectId without changing
     * preferences or opening the picker.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPaySuccessEvent(event: PaySuccessEvent) {
        getList(id_2, subjectId)
        listExamCategory(false)
    }

    /**
     * Performs the same reset as onGuideCloseEvent: it clears the subject, title and both lists
     * and sets changeTag for the re-pick prompt.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginSuccessEvent(event: LoginSuccessEvent) {
        subjectId = ""
        changeTag = true
        SPUtils.setStringPreferences(requireActivity(), "jswApp", "exam_subject_id", "")
        SPUtils.setStringPreferences(requireActivity(), "jswApp", "exam_subject_name", "")
        requireView().findViewById<TextView>(R.id.titleTv).text = "选择学科"
        selectList.clear()
        selectAdapter?.refresh(selectList)
        list.clear()
        adapter?.refresh(list)
        (requireView().findViewById(R.id.loadingLayout) as MultipleStatusView).showEmpty()
    }

    // 用户引导
    fun showExercisesGuidePop() {
        // Launches the guide whenever the "beginners_guide_exercises" flag is false. This method
        // never sets the flag itself, so every initData call relaunches the guide until something
        // else stores true.
        if (!SPUtils.getBooleanPreference(requireActivity(), "jswApp", "beginners_guide_exercises", false)) {
            startActivity(Intent(requireActivity(), GuideExercisesActivity::class.java))
        }
    }
}
