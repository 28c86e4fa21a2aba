/*
 * Shows and records one question of a mock exam inside MockTakingExamActivity. newInstance stores
 * the question record and its indexes before any view exists; initView then sets up the adapters
 * and sets isInit, initData fills the views by the question group that
 * QuestionTools.getQuestionType returns, and initListener attaches click, text and pager
 * listeners. Answers are kept in the exam record and in the userAnswer slot array. stopAnswer,
 * sendAnswer and saveItemAnswer post them through RetrofitFactory, and groups 4 and 5 save per
 * child topic held in child fragments on a ViewPager. Picked images are uploaded to OSS with a
 * fetched STS token on one background thread, while EventBus events from child pages advance the
 * pager or switch to the next exam.
 */
package com.bellevex.JswApp.fragments

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.http.SslError
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.webkit.SslErrorHandler
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import biz.laenger.android.vpbs.BottomSheetUtils
import biz.laenger.android.vpbs.ViewPagerBottomSheetBehavior
import classcool_enterprise.zhixing.com.classcool_enterprise.adapter.NewQuestionPageFragmentAdapter
import classcool_enterprise.zhixing.com.classcool_enterprise.adapter.PagerNewFragmentAdapter
import classcool_enterprise.zhixing.com.classcool_enterprise.utils.SPUtils
import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.common.OSSLog
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.bellevex.JswApp.App
import com.bellevex.JswApp.Glide.GlideEngine
import com.bellevex.JswApp.R
import com.bellevex.JswApp.activitys.MockTakingExamActivity
import com.bellevex.JswApp.adapter.baseAdapter.BaseRecyclerAdapter
import com.bellevex.JswApp.adapter.baseAdapter.SayRecyclerAdapter
import com.bellevex.JswApp.entity.RespExerciseListEntity
import com.bellevex.JswApp.entity.RespExerciseListEntity.DataBean.RecordsBean.ExamOptions
import com.bellevex.JswApp.event.TopicItemSelectEvent
import com.bellevex.JswApp.event.UpdateItemAnswerEvent
import com.bellevex.JswApp.event.UpdateScoreEvent
import com.bellevex.JswApp.utils.MPermissionUtils
import com.bellevex.JswApp.utils.QuestionTools
import com.bellevex.JswApp.utils.ScreenUtil
import com.bellevex.JswApp.utils.ToastUtil
import com.bellevex.JswApp.utils.ToolUtils
import com.bellevex.JswApp.utils.http.RetrofitFactory
import com.bellevex.JswApp.views.loadingview.CustomWaitDialog
import com.bellevex.JswApp.views.popwindow.ChooseMockNewScoreWindow
import com.bellevex.JswApp.views.popwindow.ChooseMockScoreWindow
import com.bellevex.JswApp.views.popwindow.ChoosePhotoPopWindow
import com.flyco.tablayout.SlidingTabLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.style.PictureCropParameterStyle
import com.trello.rxlifecycle2.android.FragmentEvent
import com.zzhoujay.richtext.ImageHolder
import com.zzhoujay.richtext.RichText
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.ArrayList
import java.util.Arrays
import java.util.concurrent.Executors
import kotlin.jvm.internal.Ref
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MockExamFragment : BaseFragment(), View.OnClickListener {
    /**
     * Child topic pages for group-4 questions, backing the vpTopic pager. initData rebuilds the
     * list, and index i always matches exam.childExamTopicVo[i], which setAnswerTime and
     * saveItemAnswer rely on.
     */
    private val fragmentList = ArrayList<Fragment>()

    /**
     * Child question pages for group-5 questions, backing questionVp. setMockScore,
     * OnUpdateScoreEvent and onActivityResult index or cast these entries as
     * MockNewQuestionItemFragment, so only that type may be added.
     */
    private val questionFragmentList = ArrayList<Fragment>()

    /**
     * Option list adapter for answerRv. changeDayOrNight calls notifyDataSetChanged on it, so
     * initView must assign it before the first colour change.
     */
    lateinit var adapter: SayRecyclerAdapter<ExamOptions>

    /**
     * Index of the child page in questionVp whose answer has not been saved yet. onPageSelected
     * saves this index before overwriting it, and OnTopicItemSelectEvent also sets it for the
     * vpTopic pager.
     */
    private var itemPosition = 0

    /**
     * Zero-based index of this question in the exam. The title shows it plus one, and each
     * EventBus handler compares it with the event's fatherPosition so that pages only react to
     * their own children.
     */
    private var position = 0

    private var allPosition = 0

    /**
     * The question being answered. Listeners change its userAnswer, status, answerScore, userImg
     * and isTag fields in place, and the save calls read those fields back.
     */
    lateinit var exam: RespExerciseListEntity.DataBean.RecordsBean

    /**
     * Waiting dialog, shown in onActivityResult when a picked image starts its token fetch and
     * upload.
     */
    lateinit var customeDialog: CustomWaitDialog

    /**
     * Empty unless newInstance receives a non-null id; passed unchanged to every saveUserExamTopic
     * call.
     */
    private var examPaperId = ""

    /**
     * Kept in a field because the popup's own click lambda reads the entered score back through
     * this reference.
     */
    private var scorePopWindow: ChooseMockScoreWindow? = null

    private var scoreNewPopWindow: ChooseMockNewScoreWindow? = null

    /**
     * Mode flag used throughout the class. 3 and 4 make the page read-only and reveal the
     * analysis, 1 and 2 show the tag and analysis button, and 0 shows the save button.
     * setAnswerTime acts only for values below 3.
     */
    var mockType = 0

    /**
     * Set at the end of initView. setAnswerAnalysis, stopAnswer, the currentTab setter and part of
     * setMockScore do nothing until it is true, because they touch views.
     */
    private var isInit = false

    private var choosePhotoPopWindow: ChoosePhotoPopWindow? = null

    /**
     * A single adapter shared by pictureRl and pictureBottomRl, so one refresh(pictureList)
     * updates both image rows.
     */
    lateinit var pictureAdapter: BaseRecyclerAdapter<String>

    /**
     * Reloaded from preferences on every changeDayOrNight call rather than kept in step elsewhere.
     */
    var isNight = false

    /**
     * Set by setMockScore for questions outside groups 4 and 5. Once it is true, sendAnswer no
     * longer sends group-5 saves to saveItemAnswer.
     */
    var isScore = false

    private var startTime = 0L

    private var duration = 0L

    /**
     * Marks an empty answer slot. isCorrect skips these slots for multi-slot answers and trims
     * them away for single-slot ones.
     */
    var INIT_CHAR = ' '

    /**
     * One char per answer slot, sized in setRecord. For multi-slot types, slot i holds the letter
     * 'A'+i when chosen, so a stored "A,C" with four options becomes ['A',' ','C',' '].
     */
    var userAnswer = arrayOf<Char>()

    /**
     * The record's own option list; the cast in setRecord does not copy it. The adapter shows it,
     * and for types 2 and 11 its size fixes the slot count.
     */
    var curExamOptions: ArrayList<ExamOptions>? = ArrayList()

    var sentAnswer = ""

    /**
     * Defaults to "0" and is passed as the first argument of every save request.
     */
    private var batchCode = "0"

    /**
     * Runs uploadPhoto's OSS client setup off the main thread, one upload at a time. onDestroy
     * shuts it down, so uploads requested after that are rejected by the executor.
     */
    private val mSingleThreadService = Executors.newSingleThreadExecutor()

    /**
     * Image paths or URLs attached to the answer. initData rebuilds it from the comma-separated
     * exam.userImg, and sendAnswer joins it back. Its size (0, 1–2, or 3 and more) decides which
     * add and camera buttons stay visible.
     */
    var pictureList = ArrayList<String>()

    /**
     * Builds a fresh fragment and hands the values over through setRecord as plain fields rather
     * than fragment arguments. Call it on any instance; it does not touch the receiver.
     */
    fun newInstance(
        record: RespExerciseListEntity.DataBean.RecordsBean,
        position: Int,
        allPosition: Int,
        examPaperId: String?,
        mockType: Int,
        batchCode: String

    ): MockExamFragment {
        val mockExamFragment = MockExamFragment()
        mockExamFragment.setRecord(
            record,
            position,
            allPosition,
            examPaperId,
            mockType,
            batchCode
        )
        return mockExamFragment
    }

    /**
     * Copies the creation values into fields and sizes userAnswer from exam.type. For example,
     * type 2 with four options gives four blank slots, type 1 gives one, and an unlisted type such
     * as 7 gives none, in which case isCorrect falls back to exam.status.
     */
    private fun setRecord(
        record: RespExerciseListEntity.DataBean.RecordsBean,
        position: Int,
        allPosition: Int,
        examPaperId: String?,
        mockType: Int,
        batchCode: String

    ) {
        this.position = position
        this.allPosition = allPosition
        if (examPaperId != null) {
            this.examPaperId = examPaperId
        }
        this.mockType = mockType
        this.batchCode = batchCode
        exam = record
        // The `as` cast only changes the static type, so the adapter and the exam record share the
        // same option list.
        curExamOptions = exam.examOptions as ArrayList<ExamOptions>?

        // One answer slot per option for option-based types, a single slot for the other answerable types
        when (exam.type) {
            2,
            11 -> {
                // Types 2 and 11 need a non-null option list here because of the `!!`.
                userAnswer = Array(curExamOptions!!.size) { INIT_CHAR }
            }

            18,
            19,
            20,
            21 -> {
                userAnswer = arrayOf(INIT_CHAR)
            }

            3 -> {
                userAnswer = arrayOf(INIT_CHAR)
            }

            1 -> {
                userAnswer = arrayOf(INIT_CHAR)
            }

            else -> {
                userAnswer = arrayOf()
            }
        }
    }

    /**
     * Passes the text through ToolUtils.delHTMLTag and renders it into tv with RichText. Images
     * are scaled with fit_auto, and clicks and automatic size fixing are off.
     */
    private fun setRichTextView(text: String, tv: TextView) {
        RichText.fromHtml(ToolUtils.delHTMLTag(text))
            .autoFix(false)
            .singleLoad(false)
            .scaleType(ImageHolder.ScaleType.fit_auto)
            .clickable(false).into(tv)
    }

    /**
     * Wires the option list and both horizontal image rows, and registers for EventBus events. It
     * must run before initData and changeDayOrNight, which use adapter and pictureAdapter; both
     * are lateinit and would throw if unset.
     */
    override fun initView() {
        // Paired with the unregister in onDestroy. Registering the same subscriber twice makes
        // EventBus throw.
        EventBus.getDefault().register(this)
        requireView().findViewById<RecyclerView>(R.id.answerRv).layoutManager =
            LinearLayoutManager(activity)
        customeDialog = CustomWaitDialog(activity)

        adapter = ExamOptionAdapter(
            this,
            curExamOptions,
            MockExamItemClickListener(this)
        )
        requireView().findViewById<RecyclerView>(R.id.answerRv).adapter = adapter

        requireView().findViewById<RecyclerView>(R.id.pictureRl).layoutManager =
            LinearLayoutManager(activity).apply {
                orientation = LinearLayoutManager.HORIZONTAL
            }
        requireView().findViewById<RecyclerView>(R.id.pictureBottomRl).layoutManager =
            LinearLayoutManager(activity).apply {
                orientation = LinearLayoutManager.HORIZONTAL
            }

        // The same adapter instance goes into both picture rows below.
        pictureAdapter = MockExamUploadAdapter(this, pictureList)
        requireView().findViewById<RecyclerView>(R.id.pictureRl).adapter = pictureAdapter
        requireView().findViewById<RecyclerView>(R.id.pictureBottomRl).adapter = pictureAdapter

        isInit = true
    }

    /*
     * Fills the fragment's views from the current exam: sizes the bottom
     * sheets, loads the title, answer and score texts, sets up the topic and
     * question pagers, and shows or hides controls by question type and mock mode.
     */
    override fun initData() {
        // The child-question sheet uses the ViewPager-aware behaviour so the pager inside it can
        // scroll. It peeks at half the screen height, and its content is one full screen tall; on
        // a 1920 px screen that is a 960 px peek and a 1920 px item area.
        var newQuestionbottomSheet = ViewPagerBottomSheetBehavior.from(requireView().findViewById(R.id.newQuestionLl) as LinearLayout)
        newQuestionbottomSheet.setPeekHeight(ScreenUtil.getScreenHeight(requireActivity()) / 2);
        val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.getScreenHeight(requireActivity()))
        requireView().findViewById<LinearLayout>(R.id.newQuestionItemLl).layoutParams = params

        val bottomSheet = BottomSheetBehavior.from(requireView().findViewById(R.id.bottomAnswerLl) as LinearLayout)
        //设置BottomSheet默认高度
        bottomSheet.setPeekHeight(ScreenUtil.getScreenHeight(requireActivity()) / 3);
        // The answer sheet peeks at one third and its scroll area is two thirds of the screen; on
        // 1920 px that gives 640 px and 1280 px.
        val height = ScreenUtil.getScreenHeight(requireActivity()) * 2 / 3
        val params1 = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)
        requireView().findViewById<NestedScrollView>(R.id.bottomNestedScrollView).layoutParams = params1
        requireView().findViewById<NestedScrollView>(R.id.bottomNestedScrollView).setPadding(
            ToolUtils.dip2px(requireActivity(), 20f), 0, ToolUtils.dip2px(requireActivity(), 20f), 0
        )

        // Shows the one-based number, so position 0 reads "1.".
        requireView().findViewById<TextView>(R.id.examTitleNumTv).text = (position +1).toString()+"."
        // The title is rendered as HTML in a WebView after ToolUtils.webViewBreak; a null title
        // loads an empty page.
        requireView().findViewById<WebView>(R.id.examTitleTv).loadDataWithBaseURL(null,if (exam.title != null) { ToolUtils.webViewBreak(exam.title)  } else {""},"text/html","utf-8",null)
        // Modes 3 and 4 show exam.parsing and the other modes show exam.answer. Either falls back
        // to a fixed placeholder text when null.
        requireView().findViewById<WebView>(R.id.answerContentTv).loadDataWithBaseURL(null,if ((mockType == 3 || mockType == 4)) {
            if (exam.parsing != null) { ToolUtils.webViewBreak(exam.parsing ) } else {"暂无答案解析"} } else {
            if (exam.answer != null) { ToolUtils.webViewBreak(exam.answer) } else {"暂无答案解析"} },"text/html","utf-8",null)
        requireView().findViewById<TextView>(R.id.scoreContentTv).text = if (exam.scoreCriteria != null && exam.scoreCriteria.isNotBlank()) { exam.scoreCriteria } else {"无"}
        //解题用时
        if (exam.duration != null) { requireView().findViewById<TextView>(R.id.useTimeTv).text = exam.duration.toLong().toString() }
        if (exam.knowledge != null && exam.knowledge.isNotEmpty()) {
            requireView().findViewById<TextView>(R.id.knowledgeTipsTv).text = exam.knowledge
        } else {
            requireView().findViewById<TextView>(R.id.knowledgeTipsTv).text = "暂无考点"
        }
        // The chapter name and the optional section name are joined with a space, for example "Ch
        // 1" and "Sec 2" give "Ch 1 Sec 2"; a blank chapter shows "无".
        if (exam.chapterName != null && exam.chapterName.isNotBlank()) {
            requireView().findViewById<TextView>(R.id.knowledgeChapterNameTv).text =
                if (exam.summaryName != null && exam.summaryName.isNotBlank()) "${exam.chapterName} ${exam.summaryName}" else exam.chapterName
        } else { requireView().findViewById<TextView>(R.id.knowledgeChapterNameTv).text = "无" }

        // Hidden by default. Only the mode-0 group-6 branch below shows it again.
        requireView().findViewById<CoordinatorLayout>(R.id.bottomCl).visibility = View.GONE

        // Chooses the layout by question group: 1 and 2 use the option list, 5 has child questions
        // on questionVp, 4 has child topics on vpTopic, and everything else is a free-text answer
        // in answerEt.
        when(QuestionTools.getQuestionType(exam.type)){
            1, 2 ->{
                requireView().findViewById<TextView>(R.id.lookUpTv).text = "查看解析"
                requireView().findViewById<CoordinatorLayout>(R.id.bottomCl).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.examAnswerHintTv).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.examMaterialTv).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.answerLl).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.mineAnswerTv).text = exam.userAnswer?:""
                requireView().findViewById<TextView>(R.id.systemAnswerTv).text = exam.answer?:""
                // Restores saved choices into userAnswer. Each letter goes to slot letter−'A', so
                // "A,C" fills slots 0 and 2. Every letter must fall inside the slot count from
                // setRecord.
                if(QuestionTools.getQuestionType(exam.type) == 2){
                    if (exam.userAnswer != null){
                        if (exam.userAnswer.isNotEmpty()){
                            if (exam.userAnswer.contains(",")){
                                val subString = exam.userAnswer.split(",")
                                for (item in subString) {
                                    userAnswer[item.toCharArray()[0].code - 'A'.code] = item.toCharArray()[0]
                                }
                            }else{
                                userAnswer[exam.userAnswer.toCharArray()[0].code - 'A'.code] = exam.userAnswer.toCharArray()[0]
                            }
                        }
                    }
                }else{
                    // Single-answer groups keep only the first character of the stored answer,
                    // which needs at least one slot from setRecord.
                    if (exam.userAnswer != null){
                        if (exam.userAnswer.isNotEmpty()){
                            userAnswer[0] = exam.userAnswer.toCharArray()[0]
                        }
                    }
                }
                if (exam.material != null) {
                    // Material that is exactly one empty paragraph counts as none. Otherwise
                    // paragraph tags are stripped before rich rendering, so
                    // "<p>Text</p><p><br></p>" becomes "Text".
                    if (exam.material != "<p><br></p>"){
                        requireView().findViewById<TextView>(R.id.examMaterialTv).visibility = View.VISIBLE
                        val replace = exam.material.replace("<p><br></p>","").replace("<p>","").replace("</p>","")
                        setRichTextView(replace,requireView().findViewById<TextView>(R.id.examMaterialTv))
                    }else{
                        requireView().findViewById<TextView>(R.id.examMaterialTv).visibility = View.GONE
                    }
                }else{
                    requireView().findViewById<TextView>(R.id.examMaterialTv).visibility = View.GONE
                }
            }
            5 -> {
                requireView().findViewById<RecyclerView>(R.id.answerRv).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.lookUpTv).text = "查看解析及评分"
                requireView().findViewById<LinearLayout>(R.id.oldLl).visibility = View.GONE
                requireView().findViewById<CoordinatorLayout>(R.id.bottomCl).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.newLl).visibility = View.VISIBLE
                requireView().findViewById<CoordinatorLayout>(R.id.questionCl).visibility = View.VISIBLE
                // Appends a paragraph of six line breaks after the material, which adds blank
                // space at the end of the page.
                requireView().findViewById<WebView>(R.id.questionTitleWb).loadDataWithBaseURL(null,if  (exam.material != null) { exam.material +"<p><br><br><br><br><br><br></p>"} else {"" },"text/html","utf-8",null)
                requireView().findViewById<WebView>(R.id.questionTitleWb).setBackgroundColor(ContextCompat.getColor(requireActivity(), R.color.color_fafafa))
                requireView().findViewById<WebView>(R.id.questionTitleWb).setBackgroundResource(R.color.color_fafafa)
                //子题目集合
                questionFragmentList.clear()
                if (exam.childExamTopicVo != null && exam.childExamTopicVo.isNotEmpty()) {
                    for (i in exam.childExamTopicVo.indices){
                        // Each child page receives the child record, the parent record, its index,
                        // the type, this question's position, a review flag that is true for modes
                        // 3 and 4, and mockType.
                        var pre = MockNewQuestionItemFragment().newInstance(exam.childExamTopicVo[i],exam,i ,exam.type,position,mockType == 3 || mockType == 4,mockType)
                        questionFragmentList.add(pre)
                    }
                    // The adapter uses childFragmentManager so the pages are nested in this
                    // fragment. setupViewPager lets the bottom sheet follow the scrolling of
                    // whichever page is shown.
                    requireView().findViewById<ViewPager>(R.id.questionVp).adapter = NewQuestionPageFragmentAdapter(childFragmentManager , questionFragmentList, exam.childExamTopicVo);
                    requireView().findViewById<SlidingTabLayout>(R.id.questionTab).setViewPager(requireView().findViewById<ViewPager>(R.id.questionVp));
                    BottomSheetUtils.setupViewPager(requireView().findViewById<ViewPager>(R.id.questionVp));
                }
            }
            4 -> {
                requireView().findViewById<RecyclerView>(R.id.answerRv).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.lookUpTv).text = "查看解析及评分"
                requireView().findViewById<CoordinatorLayout>(R.id.bottomNewCl).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.examTitleLl).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.examAnswerHintTv).visibility = View.GONE
                requireView().findViewById<RecyclerView>(R.id.answerRv).visibility = View.GONE
                requireView().findViewById<WebView>(R.id.examTitleTv).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.new_exercises_titleTv).visibility = View.VISIBLE
                requireView().findViewById<View>(R.id.mainView).visibility = View.VISIBLE
                requireView().findViewById<View>(R.id.lineView).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.new_exercises_bodyTv).visibility = View.GONE
                var headLine = if (exam.headline != null) exam.headline else ""
                setRichTextView(headLine,requireView().findViewById<TextView>(R.id.new_exercises_titleTv))
                // Types 12 and 13 render the title with links for the blanks through
                // setUserAnswer; other group-4 types show the title as rich text instead.
                when (exam.type) {
                    12, 13 -> {
                        setUserAnswer()
                    }
                    else -> {
                        requireView().findViewById<WebView>(R.id.topicWeb).visibility = View.GONE
                        requireView().findViewById<View>(R.id.lineView).visibility = View.GONE
                        requireView().findViewById<TextView>(R.id.new_exercises_bodyTv).visibility = View.VISIBLE
                        var title = if (exam.title != null) exam.title else ""
                        setRichTextView(title,requireView().findViewById<TextView>(R.id.new_exercises_bodyTv))
                    }
                }
                //子题目集合
                fragmentList.clear()
                var tabName = ArrayList<String>()
                if (exam.childExamTopicVo != null && exam.childExamTopicVo.isNotEmpty()) {
                    for (i in exam.childExamTopicVo.indices) {
                        // For type 13, each child's option list is replaced with the parent's
                        // whenever the parent has any options.
                        if (exam.type == 13){
                            if (exam.examOptions != null && exam.examOptions.isNotEmpty()){
                                exam.childExamTopicVo[i].examOptions = exam.examOptions
                            }
                        }
                        var pre = MockTopicItemFragment().newInstance(exam.childExamTopicVo[i], exam, i, exam.type, position,mockType == 3 || mockType == 4,mockType)
                        fragmentList.add(pre)
                        // The tab label is the child's tipNumber followed by "题", for example 3
                        // gives "3题".
                        tabName.add("${exam.childExamTopicVo[i].tipNumber}题")
                    }
                    requireView().findViewById<ViewPager>(R.id.vpTopic).adapter =  PagerNewFragmentAdapter(childFragmentManager, fragmentList, tabName);
                    requireView().findViewById<SlidingTabLayout>(R.id.stTopic).setViewPager(requireView().findViewById<ViewPager>(R.id.vpTopic));
                }
            }
            else ->{
                requireView().findViewById<RecyclerView>(R.id.answerRv).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.lookUpTv).text = "查看解析及评分"
                requireView().findViewById<TextView>(R.id.examAnswerHintTv).visibility = View.VISIBLE
                if (exam.material != null) {
                    if (exam.material != "<p><br></p>"){
                        requireView().findViewById<TextView>(R.id.examMaterialTv).visibility = View.VISIBLE
                        val replace = exam.material.replace("<p><br></p>","").replace("<p>","").replace("</p>","")
                        setRichTextView(replace,requireView().findViewById<TextView>(R.id.examMaterialTv))
                    }else{
                        requireView().findViewById<TextView>(R.id.examMaterialTv).visibility = View.GONE
                    }
                }else{
                    requireView().findViewById<TextView>(R.id.examMaterialTv).visibility = View.GONE
                }
                requireView().findViewById<LinearLayout>(R.id.answerLl).visibility = View.VISIBLE
                var answerEt = requireView().findViewById<EditText>(R.id.answerEt)
                answerEt.setText(if (exam.userAnswer != null) { exam.userAnswer } else { "" })
                var answerBottomEt = requireView().findViewById<EditText>(R.id.answerBottomEt)
                answerBottomEt.setText(if (exam.userAnswer != null) { exam.userAnswer } else { "" })
                requireView().findViewById<LinearLayout>(R.id.newLl).visibility = View.GONE
                requireView().findViewById<CoordinatorLayout>(R.id.questionCl).visibility = View.GONE
            }
        }

        // Adjusts the layout by mode after the group-based setup above, so these settings override
        // it.
        when(mockType){
            0 ->{
                requireView().findViewById<ImageView>(R.id.ivTag).visibility = View.VISIBLE
                if (QuestionTools.getQuestionType(exam.type) == 3 || QuestionTools.getQuestionType(exam.type) == 4 || QuestionTools.getQuestionType(exam.type) == 5
                    || QuestionTools.getQuestionType(exam.type) == 6){
                    // For group 6 in mode 0 the title moves into the bottom sheet, and the top
                    // content gets a bottom margin of one third of the screen plus 30 px, matching
                    // the sheet's one-third peek; on 1920 px that is 670 px.
                    if (QuestionTools.getQuestionType(exam.type) == 6){
                        var text = if (exam.title != null) exam.title.replace("<p><br></p>","").replace("<p>","").replace("</p>","") else ""
                        setRichTextView(text,requireView().findViewById<TextView>(R.id.examMaterialBottomTv))
                        requireView().findViewById<LinearLayout>(R.id.examTitleLl).visibility = View.GONE
                        requireView().findViewById<TextView>(R.id.saveTv).visibility = View.GONE
                        requireView().findViewById<TextView>(R.id.examAnswerHintTv).visibility = View.GONE
                        requireView().findViewById<LinearLayout>(R.id.answerLl).visibility = View.GONE
                        requireView().findViewById<CoordinatorLayout>(R.id.bottomCl).visibility = View.VISIBLE
                        requireView().findViewById<TextView>(R.id.saveBottomTv).visibility = View.VISIBLE
                        var layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        layoutParams.setMargins(0, 0, 0, ScreenUtil.getScreenHeight(requireActivity()) / 3 + 30);
                        requireView().findViewById<LinearLayout>(R.id.topNsv).layoutParams = layoutParams;
                    }else{
                        // Other groups drop the margin and the sheet. Group 4 hides the save
                        // button, and groups 3, 5 and 6 show it labelled "保存".
                        var layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        layoutParams.setMargins(0, 0, 0, 0);
                        requireView().findViewById<LinearLayout>(R.id.topNsv).layoutParams = layoutParams;
                        requireView().findViewById<CoordinatorLayout>(R.id.bottomCl).visibility = View.GONE
                        if (QuestionTools.getQuestionType(exam.type) == 4){
                            requireView().findViewById<TextView>(R.id.saveTv).visibility = View.GONE
                        }else{
                            requireView().findViewById<TextView>(R.id.saveTv).visibility = View.VISIBLE
                            requireView().findViewById<TextView>(R.id.saveTv).text = "保存"
                        }
                    }
                }

            }
            1,2 ->{
                requireView().findViewById<ImageView>(R.id.ivTag).visibility = View.VISIBLE
                if (QuestionTools.getQuestionType(exam.type) == 4){
                    requireView().findViewById<TextView>(R.id.lookUpTv).visibility = View.GONE
                }else{
                    requireView().findViewById<TextView>(R.id.lookUpTv).visibility = View.VISIBLE
                }
            }
            // Review modes lock the answer: typing is disabled, the add and save buttons are
            // hidden, and the camera button is disabled while pictureList holds nothing at this
            // point.
            3,4 ->{
                requireView().findViewById<EditText>(R.id.answerEt).setEnabled(false)
                requireView().findViewById<ImageView>(R.id.addIv).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.saveTv).visibility = View.GONE
                if (pictureList.isEmpty()){
                    requireView().findViewById<ImageView>(R.id.cameraIv).setEnabled(false)
                }
                when(QuestionTools.getQuestionType(exam.type)){
                    3, 5, 6 ->{
                        requireView().findViewById<TextView>(R.id.lookPraiseTv).visibility = View.VISIBLE
                        requireView().findViewById<TextView>(R.id.lookPraiseNumTv).visibility = View.VISIBLE
                    }
                    else ->{
                        requireView().findViewById<TextView>(R.id.lookPraiseTv).visibility = View.GONE
                        requireView().findViewById<TextView>(R.id.lookPraiseNumTv).visibility = View.GONE
                    }
                }
                // Shows the awarded score with "分" appended, so "8" reads "8分"; it stays empty
                // when there is no score.
                requireView().findViewById<TextView>(R.id.lookPraiseNumTv).text = if (exam.answerScore != null) { "${exam.answerScore}分"} else { "" }
                requireView().findViewById<LinearLayout>(R.id.saveScoreLl).visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.addIv).visibility = View.GONE
                // Reveals the analysis straight away. setAnswerAnalysis returns early unless
                // initView has already set isInit.
                setAnswerAnalysis()
            }

        }

        //处理图片数据
        pictureList.clear()
        if (exam.userImg != null && exam.userImg.isNotEmpty()) {
            // A comma-joined value such as "a.png,b.png" becomes two entries; a single value is
            // added whole.
            if (exam.userImg.contains(",")){
                var imgList = exam.userImg.split(",")
                pictureList.addAll(imgList)
            }else{
                pictureList.add(exam.userImg)
            }
        }
        // With three or more images every add and camera button is hidden. With one or two only
        // the camera buttons are hidden, and with none all of them stay.
        if (pictureList.size >= 3){
            requireView().findViewById<ImageView>(R.id.addIv).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.addBottomIv).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.cameraIv).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.cameraBottomIv).visibility = View.GONE
        }else if (pictureList.size > 0){
            requireView().findViewById<ImageView>(R.id.cameraIv).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.cameraBottomIv).visibility = View.GONE
        }
        // One refresh updates both image rows, since they share this adapter.
        pictureAdapter!!.refresh(pictureList)
        changeDayOrNight()

        // Reapplies score mode when the host activity is in it. The cast assumes the host is
        // MockTakingExamActivity.
        if (activity != null){
            if ((activity as MockTakingExamActivity).isScore){
                setMockScore()
            }
        }

        // The tag icon reflects the record's tag flag; onClick flips the same flag.
        if (exam.isTag()){
            requireView().findViewById<ImageView>(R.id.ivTag).setImageResource(R.drawable.icon_mock_tag)
        }else{
            requireView().findViewById<ImageView>(R.id.ivTag).setImageResource(R.drawable.icon_mock_tag_two)
        }
    }

    /**
     * Every clickable control is routed to onClick. The remaining listeners keep exam.userAnswer
     * and exam.status in step with typing and save child answers when pages change.
     */
    override fun initListener(){
        val listener: View.OnClickListener = this
        requireView().findViewById<LinearLayout>(R.id.questionSaveScoreLl).setOnClickListener(listener)
        requireView().findViewById<ImageView>(R.id.ivTag).setOnClickListener(listener)
        requireView().findViewById<TextView>(R.id.saveScoreTv).setOnClickListener(listener)
        requireView().findViewById<TextView>(R.id.saveTv).setOnClickListener(listener)
        requireView().findViewById<TextView>(R.id.saveBottomTv).setOnClickListener(listener)
        requireView().findViewById<TextView>(R.id.lookUpTv).setOnClickListener(listener)
        requireView().findViewById<ImageView>(R.id.addIv).setOnClickListener(listener)
        requireView().findViewById<ImageView>(R.id.addBottomIv).setOnClickListener(listener)
        requireView().findViewById<ImageView>(R.id.cameraIv).setOnClickListener(listener)
        requireView().findViewById<ImageView>(R.id.cameraBottomIv).setOnClickListener(listener)


        requireView().findViewById<EditText>(R.id.answerEt).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            // Each change writes the text into exam.userAnswer and sets the status. Empty text
            // with no pictures gives "3", anything else gives "1", so deleting the last character
            // while one image is attached still leaves "1".
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                exam.userAnswer = requireView().findViewById<EditText>(R.id.answerEt).text.toString()
                if (requireView().findViewById<EditText>(R.id.answerEt).text.toString().length == 0) {
                    if (pictureList.isEmpty()) {
                        exam.status = "3"
                    } else {
                        exam.status = "1"
                    }
                } else {
                    exam.status = "1"
                }
            }

            override fun afterTextChanged(p0: Editable?) {
            }

        })
        requireView().findViewById<EditText>(R.id.answerBottomEt).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                // Copies the bottom field into answerEt, whose own watcher then updates the exam.
                // answerEt does not write back, so the two watchers do not loop.
                requireView().findViewById<EditText>(R.id.answerEt).setText(requireView().findViewById<EditText>(R.id.answerBottomEt).text.toString())
            }

            override fun afterTextChanged(p0: Editable?) {
            }

        })
        requireView().findViewById<ViewPager>(R.id.questionVp).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // The previous child page is saved before itemPosition is overwritten; swapping these
            // steps would save the newly shown page instead. startAnswer and duration then restart
            // the timing for the new page.
            override fun onPageSelected(position: Int) {
                ToolUtils.HideKeyboard(requireView().findViewById<ViewPager>(R.id.questionVp))
                saveItemAnswer(itemPosition, false)
                startAnswer()
                duration = 0
                itemPosition = position
                (activity as MockTakingExamActivity).setTipNumber()
                if (activity != null) {
                    if ((activity as MockTakingExamActivity).isScore) {
                        setMockScore()
                    }
                }
            }

        })
        requireView().findViewById<WebView>(R.id.topicWeb).setWebViewClient(object : WebViewClient() {
            override fun onReceivedSslError(webView: WebView?, sslErrorHandler: SslErrorHandler, sslError: SslError?) {
                // Any page with an SSL error is cancelled rather than shown.
                sslErrorHandler.cancel()
            }
            // Links of the form http://position/<n> jump to page n of the topic pager
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                // Returning true in every case keeps the WebView from navigating by itself.
                if (view == null || request == null) {
                    return true
                }
                val target = request.url.toString()
                if (target.isNotBlank()) {
                    val postion = target.replace("http://position", "").replace("/", "").toInt()
                    requireView().findViewById<ViewPager>(R.id.vpTopic).setCurrentItem(postion)
                }
                return true
            }
        })
        requireView().findViewById<ViewPager>(R.id.vpTopic).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // requestLayout makes the pager re-measure for the new page. This listener saves
                // the child at itemPosition but does not change it; OnTopicItemSelectEvent sets it
                // for this pager.
                requireView().findViewById<ViewPager>(R.id.vpTopic).requestLayout()
                ToolUtils.HideKeyboard(requireView().findViewById<ViewPager>(R.id.vpTopic))
                (activity as MockTakingExamActivity).setTipNumber()
                saveItemAnswer(itemPosition, false)
            }

        })
    }

    /**
     * Stamps the wall-clock start of answering the current child page.
     */
    fun startAnswer() {
        startTime = System.currentTimeMillis()
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.saveScoreTv -> {
                showScorePopWindow()
            }
            R.id.questionSaveScoreLl -> {
                showNewScorePopWindow()
            }
            R.id.ivTag -> {
                // Flips the tag on the record and swaps the icon to match.
                exam.isTag = !exam.isTag
                if (exam.isTag) {
                    requireView().findViewById<ImageView>(R.id.ivTag).setImageResource(R.drawable.icon_mock_tag)
                } else {
                    requireView().findViewById<ImageView>(R.id.ivTag).setImageResource(R.drawable.icon_mock_tag_two)

                }
            }
            R.id.lookUpTv -> {
                // Shows the divider and then the analysis; setAnswerAnalysis also hides this
                // button.
                requireView().findViewById<View>(R.id.lookUpLineView).visibility = View.VISIBLE
                setAnswerAnalysis()
            }
            R.id.addIv, R.id.addBottomIv -> {
                ToolUtils.HideKeyboard(requireView().findViewById<ImageView>(R.id.addIv))
                // Requests camera and storage permissions with request code 4, hosted by the
                // activity, and shows a rationale over allLl. When granted the photo chooser
                // opens; when denied a tips dialog explains what to enable.
                MPermissionUtils.requestPermissionsResult(activity as Activity?, 4, arrayOf(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE), object : MPermissionUtils.OnPermissionListener {
                    override fun onPermissionGranted() {
                        showPhotoDialog()
                    }

                    override fun onPermissionDenied() {
                        MPermissionUtils.showTipsDialog(activity as Context?, "开启相机、获取手机信息、读写手机存储")
                    }
                }, requireView().findViewById<FrameLayout>(R.id.allLl), "示例应用需要申请文件存储权限，以便您能分享")
            }
            R.id.cameraIv, R.id.cameraBottomIv -> {
                // Same permissions and request code, but hosted by the fragment and without a
                // rationale view.
                MPermissionUtils.requestPermissionsResult(this, 4, arrayOf(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE), object : MPermissionUtils.OnPermissionListener {
                    override fun onPermissionGranted() {
                        showPhotoDialog()
                    }

                    override fun onPermissionDenied() {
                        MPermissionUtils.showTipsDialog(activity as Context?, "开启相机、获取手机信息、读写手机存储")
                    }
                })
            }
            R.id.saveTv, R.id.saveBottomTv -> {
                // The save buttons do not post the answer here; they only ask the activity to move
                // on through switchExam after 300 ms.
                val mainContext = activity as MockTakingExamActivity
                Handler().postDelayed({
                    mainContext.switchExam()
                }, 300)
            }
        }
    }

    /**
     * Score entry for group-5 questions. An empty score shows a toast and keeps the popup open.
     * Otherwise the score and status "1" are stored, the score label is locked and restyled, the
     * whole question is posted, and the activity switches exam after 300 ms.
     */
    private fun showNewScorePopWindow() {
        scoreNewPopWindow = ChooseMockNewScoreWindow(getActivity() as Activity?, exam.score, View.OnClickListener { v ->
            ToolUtils.HideKeyboard(v)
            if (scoreNewPopWindow!!.getScore().isNullOrEmpty()) {
                ToastUtil.showShort(activity as Context, "请填写分数！")
            } else {
                exam.answerScore = scoreNewPopWindow!!.getScore()
                exam.status = "1"
                requireView().findViewById<TextView>(R.id.saveQuestionScoreTv).isEnabled = false
                requireView().findViewById<TextView>(R.id.saveQuestionScoreTv).text = exam.answerScore.toString()
                requireView().findViewById<TextView>(R.id.saveQuestionScoreTv).setTextColor(ContextCompat.getColor(activity as Context, R.color.color_ff4e00))
                requireView().findViewById<TextView>(R.id.saveQuestionScoreTv).setBackgroundResource(R.drawable.shape_ellipse_solid_fff6f5_25dp)
                // score=true makes sendAnswer skip its group-5 per-child branch, so the parent
                // record goes out with the new score.
                sendAnswer(false, true)
                val mainContext = activity as MockTakingExamActivity
                Handler().postDelayed({
                    mainContext.switchExam()
                }, 300)
                scoreNewPopWindow!!.dismiss()
            }
        })
        scoreNewPopWindow!!.showAtLocation(requireView().findViewById<FrameLayout>(R.id.allLl), Gravity.CENTER, 0, 0)
    }

    /**
     * Reveals the analysis for the current group. Group 4 hides every analysis row. Groups 3, 5
     * and 6 show the scoring criteria and, in modes 1 and 2, the save-with-score button and score
     * row. Other groups show the objective answer rows.
     */
    private fun setAnswerAnalysis() {
        if (!isInit) {
            return
        }
        requireView().findViewById<WebView>(R.id.answerContentTv).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.knowledgeTv).visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.knowledgeLl).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.knowledgeChapterNameHintTv).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.knowledgeChapterNameTv).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.lookUpTv).visibility = View.GONE

        when (QuestionTools.getQuestionType(exam.type)) {
            4 -> {
                requireView().findViewById<LinearLayout>(R.id.objectiveTitleLl).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.objectiveAnswerLl).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.objectiveAnswerTv).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.answerHintTv).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.scoreTv).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.scoreContentTv).visibility = View.GONE
                requireView().findViewById<WebView>(R.id.answerContentTv).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.knowledgeTv).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.knowledgeLl).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.knowledgeChapterNameHintTv).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.knowledgeChapterNameTv).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.lookUpTv).visibility = View.GONE
            }
            3, 5, 6 -> {
                requireView().findViewById<TextView>(R.id.answerHintTv).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.objectiveAnswerTv).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.lookUpTv).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.objectiveTitleLl).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.objectiveAnswerLl).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.scoreTv).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.scoreContentTv).visibility = View.VISIBLE
                if (mockType == 1 || mockType == 2) {
                    requireView().findViewById<TextView>(R.id.saveTv).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.saveTv).setText("保存答案及评分")
                    requireView().findViewById<LinearLayout>(R.id.saveScoreLl).visibility = View.VISIBLE
                }
            }
            else -> {
                requireView().findViewById<LinearLayout>(R.id.objectiveTitleLl).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.objectiveAnswerLl).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.objectiveAnswerTv).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.answerHintTv).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.scoreTv).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.scoreContentTv).visibility = View.GONE
            }
        }
    }

    /**
     * Reads the "mockNight" flag from the "jswApp" preferences (default false) and applies dark or
     * light colours and backgrounds to the text and answer views. It then redraws the option list.
     * It uses view!! and activity!!, so call it only while the view is attached.
     */
    fun changeDayOrNight() {
        isNight = SPUtils.getBooleanPreference(App.instance,"jswApp", "mockNight", false)
        if (isNight) {
            view!!.findViewById<TextView>(R.id.examMaterialTv).setTextColor(ContextCompat.getColor(activity!!, R.color.color_a5a6a9))
            view!!.findViewById<TextView>(R.id.examMaterialBottomTv).setTextColor(ContextCompat.getColor(activity!!, R.color.color_a5a6a9))
            view!!.findViewById<TextView>(R.id.useTimeLeftTv).setTextColor(ContextCompat.getColor(activity!!, R.color.color_a5a6a9))
            view!!.findViewById<TextView>(R.id.useTimeRightTv).setTextColor(ContextCompat.getColor(activity!!, R.color.color_a5a6a9))
            view!!.findViewById<TextView>(R.id.scoreContentTv).setTextColor(ContextCompat.getColor(activity!!, R.color.color_a5a6a9))
            view!!.findViewById<LinearLayout>(R.id.knowledgeLl).setBackgroundResource(R.drawable.shape_ellipse_solid_272c35_10dp)
            view!!.findViewById<TextView>(R.id.knowledgeTipsTv).setBackgroundResource(R.drawable.shape_ellipse_round_solid_1e222a_15dp)
            view!!.findViewById<TextView>(R.id.knowledgeTipsTv).setTextColor(ContextCompat.getColor(activity!!, R.color.color_a5a6a9))
            view!!.findViewById<TextView>(R.id.knowledgeChapterNameHintTv).setTextColor(ContextCompat.getColor(activity!!, R.color.color_a5a6a9))
            view!!.findViewById<TextView>(R.id.knowledgeChapterNameTv).setTextColor(ContextCompat.getColor(activity!!, R.color.color_a5a6a9))
            view!!.findViewById<EditText>(R.id.answerEt).setTextColor(ContextCompat.getColor(activity!!, R.color.color_a5a6a9))
            view!!.findViewById<LinearLayout>(R.id.answerLl).setBackgroundResource(R.drawable.shape_ellipse_stroke_191b1e_4dp)
            view!!.findViewById<EditText>(R.id.answerEt).setBackgroundResource(R.color.color_272C35)
        }
        else {
            view!!.findViewById<TextView>(R.id.examMaterialTv).setTextColor(ContextCompat.getColor(activity!!, R.color.color_333333))
            view!!.findViewById<TextView>(R.id.examMaterialBottomTv).setTextColor(ContextCompat.getColor(activity!!, R.color.color_333333))
            view!!.findViewById<TextView>(R.id.useTimeLeftTv).setTextColor(ContextCompat.getColor(activity!!, R.color.color_333333))
            view!!.findViewById<TextView>(R.id.useTimeRightTv).setTextColor(ContextCompat.getColor(activity!!, R.color.color_333333))
            view!!.findViewById<TextView>(R.id.scoreContentTv).setTextColor(ContextCompat.getColor(activity!!, R.color.color_333333))
            view!!.findViewById<LinearLayout>(R.id.knowledgeLl).setBackgroundResource(R.drawable.shape_ellipse_solid_dddddd_10dp)
            view!!.findViewById<TextView>(R.id.knowledgeTipsTv).setBackgroundResource(R.drawable.shape_ellipse_round_solid_white_15dp)
            view!!.findViewById<TextView>(R.id.knowledgeTipsTv).setTextColor(ContextCompat.getColor(activity!!, R.color.color_333333))
            view!!.findViewById<TextView>(R.id.knowledgeChapterNameHintTv).setTextColor(ContextCompat.getColor(activity!!, R.color.color_333333))
            view!!.findViewById<TextView>(R.id.knowledgeChapterNameTv).setTextColor(ContextCompat.getColor(activity!!, R.color.color_333333))
            view!!.findViewById<EditText>(R.id.answerEt).setTextColor(ContextCompat.getColor(activity!!, R.color.color_333333))
            view!!.findViewById<EditText>(R.id.answerEt).setBackgroundResource(R.color.white)
            view!!.findViewById<LinearLayout>(R.id.answerLl).setBackgroundResource(R.drawable.shape_ellipse_stroke_dddddd_4dp)
        }

        adapter!!.notifyDataSetChanged()
    }

    /**
     * Returns 1 when the answer is correct, 2 when it is wrong and 3 when nothing
     * was answered; with no selected options the stored status is used.
     */
    fun isCorrect() : Int{
        if (userAnswer.size == 1) {
            val ss = Arrays.toString(userAnswer)
            if (ss.trim().isNotEmpty()) {
                // A single slot is compared after trimming, so slot 'B' against an answer of "B "
                // gives 1, another letter gives 2, and a blank slot gives 3.
                val sb = StringBuilder()
                for (s in userAnswer) {
                    sb.append(s)
                }

                val result = sb.toString()
                return if (result.trim().isNotEmpty()) {
                    if (exam.answer != null && exam.answer.trim() == result.trim()) {
                        1
                    }
                    else {
                        2
                    }
                }
                else {
                    3
                }
            }
            else {
                return 3
            }
        }
        else if (userAnswer.size > 1) {
            // Joins the non-blank slots in slot order and compares them with the answer after
            // removing commas: slots [A,' ',C,' '] give "AC", which matches "A,C" and returns 1.
            val buffer  = StringBuffer()
            for (char in userAnswer) {
                if (char != INIT_CHAR) {
                    buffer.append(char.toString())
                }
            }
            return if (buffer.toString() == exam.answer.replace(",", "")) {
                1
            }
            else {
                2
            }
        }
        else {
            // With no slots the stored status is parsed as an int, and a null status counts as 3.
            return exam.status?.toInt() ?: 3
        }
    }

    /**
     * Only acts in modes below 3. Group 4 passes the call to the child page now shown, and other
     * groups show exam.duration as a whole number, or an empty string when it is null.
     */
    fun setAnswerTime() {
        if (mockType < 3) {
            if (QuestionTools.getQuestionType(exam.type) == 4) {
                if (fragmentList.isNotEmpty()) {
                    (fragmentList[view!!.findViewById<ViewPager>(R.id.vpTopic).currentItem] as MockTopicItemFragment).setAnswerTime()
                }
            }
            else {
                view!!.findViewById<TextView>(R.id.useTimeTv).text = if (exam.duration != null) {
                    exam.duration.toLong().toString()
                }
                else {
                    ""
                }
            }
        }
    }

    /**
     * Saves the current answer before leaving or finishing; it does nothing before initView. Group
     * 4 saves the child page now shown, and every other group goes through sendAnswer with
     * score=false.
     */
    fun stopAnswer(finish: Boolean) {
        if (!isInit) return

        if (QuestionTools.getQuestionType(exam.type) == 4) {
            saveItemAnswer(view!!.findViewById<ViewPager>(R.id.vpTopic).currentItem, finish)
        }
        else {
            sendAnswer(finish, false)
        }
    }

    /**
     * Posts the parent question's answer. Unless isScore is set, non-score group-5 saves go to
     * saveItemAnswer for the child page now shown instead. The request is dropped when the
     * fragment reaches DESTROY, and SendAnswerObserver handles the reply with the converted answer
     * and the finish flag.
     */
    private fun sendAnswer(finish: Boolean, score: Boolean) {
        if (!isScore) {
            if (QuestionTools.getQuestionType(exam.type) == 5 && !score) {
                saveItemAnswer(view!!.findViewById<ViewPager>(R.id.questionVp).currentItem, finish)
                return
            }
        }

        val result = convertAnswer()
        if (!pictureList.isNullOrEmpty()) {
            // Joins the images with commas, so ["a","b","c"] becomes "a,b,c". With no images
            // exam.userImg keeps its previous value.
            var paths = ""
            for (i in 0 until pictureList.size) {
                if (i < pictureList.size - 1) {
                    paths += "${pictureList[i]},"
                }
                else if (i == pictureList.size - 1) {
                    paths += pictureList[i]
                }
            }
            exam.userImg = paths
        }
        var scoreStr = ""
        if (!exam.answerScore.isNullOrEmpty()) {
            scoreStr = exam.answerScore
        }

        // Sends the batch, the question id, the isCorrect state, the answer text, the duration (0
        // when empty), the fixed flags, the paper id, the score (empty when none) and the image
        // list.
        RetrofitFactory.getFactory().createService()
                .saveUserExamTopic(
                        batchCode,
                        exam.id,
                        isCorrect(),
                        "0",
                        result,
                        if (!exam.duration.isNullOrEmpty()) exam.duration.toLong() else 0L,
                        "1",
                        5,
                        examPaperId,
                        "0",
                        scoreStr,
                        exam.userImg
                ).compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(SendAnswerObserver(
                        this,
                        result,
                        finish,
                        activity
                ))
    }

    /**
     * Builds the answer string sent to the server. Groups 3–6 send the text in answerEt. Other
     * groups send a single slot as is (possibly a blank), "" when there are no slots, the stored
     * exam.userAnswer for multi-slot group 2, and "" otherwise.
     */
    private fun convertAnswer() : String {
        return if (QuestionTools.getQuestionType(exam.type) != 3
                && QuestionTools.getQuestionType(exam.type) != 4
                && QuestionTools.getQuestionType(exam.type) != 5
                && QuestionTools.getQuestionType(exam.type) != 6) {
            if (userAnswer.size == 1) {
                userAnswer.joinToString("")
            }
            else if (userAnswer.isEmpty()) {
                ""
            }
            else {
                if (QuestionTools.getQuestionType(exam.type) == 2) {
                    exam.userAnswer ?: ""
                }
                else {
                    ""
                }
            }
        } else {
            view!!.findViewById<EditText>(R.id.answerEt).text.toString()
        }
    }

    override fun onFilterUIView(): Boolean {
        return true
    }

    /**
     * Saves one child topic's answer. State 3 means blank, 1 means it matches the key and 2 means
     * it does not. isForce2 closes the activity once the save has ended, whether it succeeded or failed.
     */
    private fun saveItemAnswer(itemPosition: Int, isForce2: Boolean) {
        // The index must be inside the child list and point at a non-null child; otherwise no
        // child record is sent, though group 5 still saves its parent below.
        if (exam.childExamTopicVo != null && exam.childExamTopicVo.size > itemPosition && exam.childExamTopicVo[itemPosition] != null) {
            var answerState: Int
            var score = "0"
            if (exam.childExamTopicVo[itemPosition].userAnswer == null || exam.childExamTopicVo[itemPosition].userAnswer.isBlank()) {
                answerState = 3
            } else {
                answerState = if (exam.childExamTopicVo[itemPosition].userAnswer == exam.childExamTopicVo[itemPosition].answer) {
                    // Only a matching answer earns the child's score, truncated to an integer:
                    // "2.0" and "2.5" both give "2". Blank or wrong answers keep "0".
                    score = exam.childExamTopicVo[itemPosition].score.toDouble().toInt().toString()
                    1
                } else {
                    2
                }
            }
            // Type 5 counts an uploaded image as an answer
            if (QuestionTools.getQuestionType(exam.type) == 5) {
                // Group 5 ignores whether the answer matches: any text or image gives 1, and
                // neither gives 3.
                answerState = if (exam.childExamTopicVo[itemPosition].userAnswer.isNullOrBlank()) {
                    if (exam.childExamTopicVo[itemPosition].userImg.isNullOrBlank()) 3 else 1
                } else {
                    1
                }
            }
            // Group 5 sends the parent's duration and score, other groups send the child's
            // duration and the computed score; empty durations become 0. The image list is always
            // the parent's. SaveItemObserver receives isForce2 and the activity.
            RetrofitFactory.getFactory().createService().saveUserExamTopic(
                batchCode,
                exam.childExamTopicVo[itemPosition].id,
                answerState,
                "0",
                exam.childExamTopicVo[itemPosition].userAnswer ?: "",
                if (QuestionTools.getQuestionType(exam.type) == 5) exam.duration?.run { if (isNotEmpty()) toLong() else 0L } ?: 0L else exam.childExamTopicVo[itemPosition].duration?.run { if (isNotEmpty()) toLong() else 0L } ?: 0L,
                "" + 1,
                5,
                examPaperId,
                "0",
                if (QuestionTools.getQuestionType(exam.type) == 5) exam.answerScore?.run { if (isNotEmpty()) exam.answerScore else "" } ?: "" else score,
                    exam.userImg
            ).compose(
                bindUntilEvent(
                    FragmentEvent.DESTROY
                )
            ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(com.bellevex.JswApp.fragments.SaveItemObserver(isForce2, this, requireActivity()))
        }
        // Type 5 also saves a record for the whole question
        if (QuestionTools.getQuestionType(exam.type) == 5){
            // The parent record's state is its stored status, or 3 when that is null or empty. It
            // is sent with an empty answer and image list, and the reply is ignored.
            RetrofitFactory.getFactory().createService().saveUserExamTopic(
                    batchCode,
                    exam.id,
                    if (exam.status == null || exam.status == "") 3 else exam.status.toInt(),
                    "0",
                    "",
                    exam.duration?.run { if (isNotEmpty()) toLong() else 0L } ?: 0L,
                    "" + 1,
                    5,examPaperId,
                    "0",
                    if(exam.answerScore.isNullOrEmpty()) "" else exam.answerScore ,
                    "").compose(
                    bindUntilEvent(
                            FragmentEvent.DESTROY
                    )
            ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : BaseSimpleFragmentObserver(activity) {
                        override fun onNext(t: Any) {
                        }
                    })
        }
    }

    /**
     * Opens a chooser popup. Both buttons close it and start PictureSelector for one image,
     * cropped to a fixed 1:1 ratio, compressed when at least 300 KB and renamed by the current
     * millisecond time. The gallery path opens the album and the camera path opens the camera with
     * a dark crop style; both report back under PictureConfig.CHOOSE_REQUEST.
     */
    private fun showPhotoDialog() {
        choosePhotoPopWindow = ChoosePhotoPopWindow(activity as Activity) { it ->
            when (it.id) {
                R.id.btn_pickphoto -> {
                    choosePhotoPopWindow?.dismiss()
                    PictureSelector.create(activity!!)
                        .openGallery(PictureMimeType.ofImage())
                        .selectionMode(PictureConfig.SINGLE)
                        .isCamera(true)
                        .isGif(true)
                        .imageEngine(GlideEngine.createGlideEngine())
                        .withAspectRatio(1, 1) // 裁剪比例
                        .freeStyleCropEnabled(false) // 自由裁剪
                        .isPreviewImage(false)
                        .isSingleDirectReturn(true)
                        .showCropFrame(true) // 是否显示裁剪框
                        .rotateEnabled(true) // 裁剪是否可旋转图片
                        .isEnableCrop(true) // 裁剪
                        .isDragFrame(true) // 是否可拖动裁剪框
                        .isCompress(true)
                        .minimumCompressSize(300) // 小于 300kb 的图片不压缩
                        .scaleEnabled(true)
                        .renameCompressFile("IMG_" + System.currentTimeMillis() + ".png")
                        .forResult(PictureConfig.CHOOSE_REQUEST)
                }
                R.id.btn_takephoto -> {
                    choosePhotoPopWindow?.dismiss()
                    PictureSelector.create(activity!!)
                        .openCamera(PictureMimeType.ofImage())
                        .selectionMode(PictureConfig.SINGLE)
                        .isCamera(true)
                        .isGif(true)
                        .setPictureCropStyle(PictureCropParameterStyle(ContextCompat.getColor(activity!!, R.color.color_393a3e), ContextCompat.getColor(activity!!, R.color.color_393a3e), ContextCompat.getColor(activity!!, R.color.color_393a3e), ContextCompat.getColor(activity!!, R.color.white), true))
                        .isPreviewImage(false)
                        .isSingleDirectReturn(true)
                        .imageEngine(GlideEngine.createGlideEngine())
                        .withAspectRatio(1, 1) // 裁剪比例
                        .freeStyleCropEnabled(false) // 自由裁剪
                        .showCropFrame(true) // 是否显示裁剪框
                        .rotateEnabled(true) // 裁剪是否可旋转图片
                        .isEnableCrop(true) // 裁剪
                        .isDragFrame(true) // 是否可拖动裁剪框
                        .isCompress(true)
                        .minimumCompressSize(300) // 小于 300kb 的图片不压缩
                        .scaleEnabled(true)
                        .renameCompressFile("IMG_" + System.currentTimeMillis() + ".png")
                        .forResult(PictureConfig.CHOOSE_REQUEST)
                }
            }
        }
        // Centred on allLl and shifted up by the navigation bar height so the popup is not covered
        // by it.
        choosePhotoPopWindow!!.showAtLocation(
            view!!.findViewById<FrameLayout>(R.id.allLl),
            Gravity.CENTER,
            0,
            -ToolUtils.getNavigationBarHeightIfRoom(activity)
        )
        ToolUtils.HideKeyboard(view!!.findViewById<ImageView>(R.id.addIv))
    }

    /**
     * Score entry for other question groups. It behaves like showNewScorePopWindow, updating
     * saveScoreTv, but does not post anything before the 300 ms switchExam.
     */
    private fun showScorePopWindow() {
        scorePopWindow = ChooseMockScoreWindow(activity,
                exam.score
        ) {
            ToolUtils.HideKeyboard(it);
            if (scorePopWindow!!.score.isNullOrEmpty()) {
                ToastUtil.showShort(activity!!, "请填写分数！")
                // Returning from the lambda keeps the popup open so a score can still be entered.
                return@ChooseMockScoreWindow
            }
            exam.answerScore = scorePopWindow!!.score
            exam.status = "1"
            requireView().findViewById<TextView>(R.id.saveScoreTv).isEnabled = false
            requireView().findViewById<TextView>(R.id.saveScoreTv).text =
                    exam.answerScore.toString()
            requireView().findViewById<TextView>(R.id.saveScoreTv).setTextColor(
                    ContextCompat.getColor(activity!!, R.color.color_ff4e00)
            )
            requireView().findViewById<TextView>(R.id.saveScoreTv).setBackgroundResource(R.drawable.shape_ellipse_solid_fff6f5_25dp)
            var takingExamActivity = activity as MockTakingExamActivity
            var handler = Handler()
            handler.postDelayed(object : Runnable {
                override fun run() {           //执行的方法体
                    takingExamActivity.switchExam()
                }
            }, 300)//毫秒数
            scorePopWindow!!.dismiss()
        }
        scorePopWindow!!.showAtLocation(requireView().findViewById<FrameLayout>(R.id.allLl), Gravity.CENTER, 0, 0)

    }

    /**
     * Group 5 passes every result on to the child question page now shown. Other groups act only
     * on RESULT_OK for codes 188 and 909, which are handled the same way: the compressed path of
     * the first picked image is taken, the wait dialog is shown and an OSS token is requested.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (QuestionTools.getQuestionType(exam!!.type) == 5) {
            questionFragmentList.get(requireView().findViewById<ViewPager>(R.id.questionVp).currentItem).onActivityResult(requestCode, resultCode, data)
        } else {
            if (resultCode === Activity.RESULT_OK) {
                when (requestCode) {
                    188 -> {
                        // 图片选择
                        val selectList = PictureSelector.obtainMultipleResult(data)
                        customeDialog?.show()
                        // Selection is single-image, so the first result is the only one.
                        ossTokenGet(selectList[0].compressPath)
                    }
                    909 -> {
                        val selectList = PictureSelector.obtainMultipleResult(data)
                        customeDialog?.show()
                        ossTokenGet(selectList[0].compressPath)
                    }
                }
            }
        }
    }

    //从oss获取token
    private fun ossTokenGet(filePath: String) {
        // Asks the server for an upload token with argument "0"; the request is tied to the
        // fragment's lifecycle. OssTokenObserver receives this fragment and the file path.
        RetrofitFactory.getFactory().createService().ossTokenGet("0").compose(bindToLifecycle()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(OssTokenObserver(this, filePath, activity))
    }

    //上传文件
    fun uploadPhoto(
            filePath: String,
            AccessKeyId: String,
            AccessKeySecret: String,
            SecurityToken: String,
            bucketName: String

    ) {
        // Each upload builds its own OSS client on the single worker thread with 60 s connection
        // and socket timeouts, at most 5 concurrent requests and 2 retries, using the STS key,
        // secret and token given.
        mSingleThreadService.execute {
            var conf = ClientConfiguration()
            conf.setConnectionTimeout(60 * 1000); // 连接超时
            conf.setSocketTimeout(60 * 1000); // socket超时
            conf.setMaxConcurrentRequest(5); // 最大并发请求数
            conf.setMaxErrorRetry(2); // 失败后最大重试次数
            OSSLog.enableLog()
            var credentialProvider = OSSStsTokenCredentialProvider(AccessKeyId, AccessKeySecret, SecurityToken)
            var oss = OSSClient(activity, RetrofitFactory.ossEndpoint(), credentialProvider, conf);
            // The object key is "android/mockExam/" plus the file name, so "/sdcard/x/IMG_1.png"
            // is stored as "android/mockExam/IMG_1.png".
            var imgName = filePath.substring(filePath.lastIndexOf("/") + 1);
//构造上传请求
            val put = PutObjectRequest(
                    bucketName,
                    "android/mockExam/" + imgName, filePath)

            // asyncPutObject returns at once; UploadPhotoCallback receives the client wrapped in
            // an ObjectRef, the bucket and the local path.
            oss.asyncPutObject(put, UploadPhotoCallback(this, Ref.ObjectRef<OSSClient>().also { it.element = oss }, bucketName, filePath))

        }
    }

    //显示模考分数
    fun setMockScore() {
        // Switches the page into scoring mode and is safe to call again. Group 4 is left as is.
        // Group 5 shows its score row and asks each child page to switch.
        if (QuestionTools.getQuestionType(exam.type) == 4) {
            return
        } else {
            if (QuestionTools.getQuestionType(exam.type) == 5) {
                requireView().findViewById<LinearLayout>(R.id.questionSaveScoreLl).visibility = View.VISIBLE
                for (fragment in questionFragmentList) {
                    (fragment as MockNewQuestionItemFragment).setMockScore()
                }
                return
            } else {

                // Other groups drop the bottom sheet, show the title, hide the save button and
                // reset the top margin before marking isScore.
                requireView().findViewById<CoordinatorLayout>(R.id.bottomCl).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.examTitleLl).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.saveTv).visibility = View.GONE
                var param = FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT
                ) // 创建LayoutParams对象
                param.setMargins(0, 0, 0, 0)
                requireView().findViewById<LinearLayout>(R.id.topNsv).setLayoutParams(param)

                isScore = true
                if (isInit) {
                    // Once the view is set up, score types show the scoring controls, lock the
                    // answer and reveal the analysis; other types hide the answer and score rows.
                    if (QuestionTools.isScoreType(exam.type)) {
                        requireView().findViewById<LinearLayout>(R.id.questionSaveScoreLl).visibility = View.VISIBLE
                        requireView().findViewById<TextView>(R.id.lookUpTv).visibility = View.GONE
                        requireView().findViewById<View>(R.id.lookUpLineView).visibility = View.VISIBLE
                        requireView().findViewById<TextView>(R.id.scoreTv).visibility = View.VISIBLE
                        requireView().findViewById<TextView>(R.id.scoreContentTv).visibility = View.VISIBLE
                        requireView().findViewById<LinearLayout>(R.id.saveScoreLl).visibility = View.VISIBLE
                        requireView().findViewById<EditText>(R.id.answerEt).isEnabled = false
                        requireView().findViewById<ImageView>(R.id.cameraIv).isEnabled = false
                        requireView().findViewById<ImageView>(R.id.addIv).visibility = View.GONE
                        requireView().findViewById<TextView>(R.id.examAnswerHintTv).visibility = View.VISIBLE
                        requireView().findViewById<LinearLayout>(R.id.answerLl).visibility = View.VISIBLE
                        pictureAdapter!!.refresh(pictureList)
                        setAnswerAnalysis()
                    } else {
                        requireView().findViewById<View>(R.id.lookUpLineView).visibility = View.GONE
                        requireView().findViewById<TextView>(R.id.scoreTv).visibility = View.GONE
                        requireView().findViewById<TextView>(R.id.scoreContentTv).visibility = View.GONE
                        requireView().findViewById<LinearLayout>(R.id.saveScoreLl).visibility = View.GONE
                        requireView().findViewById<TextView>(R.id.examAnswerHintTv).visibility = View.GONE
                        requireView().findViewById<LinearLayout>(R.id.answerLl).visibility = View.GONE
                    }
                }
            }
        }
    }

    /**
     * Reads or moves the child pager: vpTopic for group 4, questionVp for group 5. The getter
     * returns 0 for other groups, and the setter does nothing before initView or while the
     * matching page list is empty.
     */
    var currentTab: Int
        get() {
        if (QuestionTools.getQuestionType(exam!!.type) == 4) {
            if (requireView().findViewById<ViewPager>(R.id.vpTopic) != null) {
                return requireView().findViewById<ViewPager>(R.id.vpTopic).currentItem
            }
        } else {
            if (QuestionTools.getQuestionType(exam!!.type) == 5) {
                if (requireView().findViewById<ViewPager>(R.id.questionVp) != null) {
                    return requireView().findViewById<ViewPager>(R.id.questionVp).currentItem
                }
            }
        }
        return 0
    }

        set(position) {
        if (!isInit) return
        if (QuestionTools.getQuestionType(exam!!.type) == 4) {
            if (requireView().findViewById<ViewPager>(R.id.vpTopic) != null && fragmentList.isNotEmpty()) {
                requireView().findViewById<ViewPager>(R.id.vpTopic).currentItem = position
            }
        } else {
            if (QuestionTools.getQuestionType(exam!!.type) == 5) {
                if (requireView().findViewById<ViewPager>(R.id.questionVp) != null && questionFragmentList.isNotEmpty()) {
                    requireView().findViewById<ViewPager>(R.id.questionVp).currentItem = position
                }
            }
        }
    }

    override fun getContentView(): Int {
        return R.layout.fragment_mock_exam
    }

    override fun initImmersionBar() {

    }

    /**
     * Draws the type 12 and 13 title into topicWeb with one tappable link per blank. Newlines and
     * tabs become line breaks and spaces become non-breaking spaces before the title is split.
     */
    private fun setUserAnswer() {
        var str = exam.title ?: ""
        str = str.replace("\n", "<br/>")
                .replace("\t", "<br/>")
                .replace(" ", "&nbsp;")
        // Each blank marker becomes a link showing the answer given for that blank
        if (str.contains("{填空}")) {
            // N markers split the title into N+1 pieces, and a link follows every piece except the
            // last: "A{填空}B" gives "A", link (1), "B". Each blank index must exist in
            // childExamTopicVo.
            val strList = str.split("{填空}")
            val stringBuffer = StringBuffer()
            for (index in strList.indices) {
                stringBuffer.append(strList[index])
                if (index != strList.size - 1) {
                    var stringUnDesc = "未作答"
                    if (exam.childExamTopicVo != null && exam.childExamTopicVo[index] != null && exam.childExamTopicVo[index].status != null) {
                        // Status "1" or "2" shows the describe text of the option whose name
                        // equals the child's answer, and the last match wins. Any other status, or
                        // none, shows the placeholder only in modes 3 and 4 and nothing in other
                        // modes.
                        when (exam.childExamTopicVo[index].status) {
                            "1" -> {
                                stringUnDesc = ""
                                exam.childExamTopicVo[index].examOptions.filter { it.optionName == exam.childExamTopicVo[index].userAnswer }
                                    .map {
                                        stringUnDesc = "${it.optionDescribe}"
                                    }
                            }
                            "2" -> {
                                stringUnDesc = ""
                                exam.childExamTopicVo[index].examOptions.filter { it.optionName == exam.childExamTopicVo[index].userAnswer }
                                    .map {
                                        stringUnDesc = "${it.optionDescribe}"
                                    }
                            }
                            else -> {
                                if (mockType != 3 && mockType != 4) stringUnDesc = ""
                            }
                        }
                    } else {
                        if (mockType != 3 && mockType != 4) stringUnDesc = ""
                    }
                    var color = "1A1A1A"

                    if (exam.childExamTopicVo != null && exam.childExamTopicVo[index] != null) {
                        // Review modes colour a blank green for status "1" and orange for anything
                        // else. Other modes use blue once a status exists and near-black
                        // otherwise.
                        if (mockType == 3||mockType==4) {
                            color = "ff4e00"
                            if (exam.childExamTopicVo[index].status != null) {
                                color = when (exam.childExamTopicVo[index].status) {
                                    "1" -> "0ab681"
                                    else -> "ff4e00"
                                }
                            }
                        } else {
                            color = if (exam.childExamTopicVo[index].status != null) "007fff" else "1A1A1A"
                        }
                    }
                    stringBuffer.append("<a style='color:#" + color + ";word-break:break-all;' href= 'http://position" + index + "'>" +
                            "&nbsp;&nbsp;&nbsp;&nbsp;（${index + 1}）${stringUnDesc}&nbsp;&nbsp;&nbsp;&nbsp;</a>")
                }
            }
            view!!.findViewById<WebView>(R.id.topicWeb).visibility = View.VISIBLE
            view!!.findViewById<WebView>(R.id.topicWeb).loadDataWithBaseURL(null, stringBuffer.toString(), "text/html", "utf-8", null)
            view!!.findViewById<WebView>(R.id.topicWeb).setBackgroundColor(ContextCompat.getColor(activity!!, R.color.color_F1F0EE))
            view!!.findViewById<WebView>(R.id.topicWeb).setBackgroundResource(R.color.color_F1F0EE)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun OnTopicItemSelectEvent(event: TopicItemSelectEvent) {
        // Only events for this question's children count. The handler records the child, redraws
        // the blanks, then moves to the next child, or after the last one asks the activity to
        // switch exam after 300 ms.
        if (position == event.fatherPosition){
            itemPosition = event.position
            setUserAnswer()
            when {
                event.position + 1 < exam.childExamTopicVo.size -> {
                    view!!.findViewById<ViewPager>(R.id.vpTopic).currentItem = event.position + 1
                }
                else -> {
                    val activity = activity as MockTakingExamActivity
                    Handler().postDelayed({
                        activity.switchExam()
                    },300)
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun OnUpdateItemAnswerEvent(event: UpdateItemAnswerEvent) {
        // Acts only for a group-5 question whose own page is shown. Moving to the next page lets
        // onPageSelected save the previous answer. The last child has no following page, so it is
        // saved here directly before the exam switches.
        if (QuestionTools.getQuestionType(exam.type) == 5&&position == event.fatherPosition&&view!!.findViewById<ViewPager>(R.id.questionVp).currentItem==event.position){
            when {
                event.position + 1 < exam.childExamTopicVo.size -> {
                    view!!.findViewById<ViewPager>(R.id.questionVp).currentItem = event.position + 1
                }
                else -> {
                    saveItemAnswer(view!!.findViewById<ViewPager>(R.id.questionVp).currentItem, false)

                    val activity = activity as MockTakingExamActivity
                    Handler().postDelayed({
                        activity.switchExam()
                    },300)
                }
            }
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun OnUpdateScoreEvent(event: UpdateScoreEvent) {
        // For a group-5 question, shows the score row, flags the record to show its analysis and
        // tells every child page to reveal its analysis.
        if (position==event.fatherPosition) {
            if (QuestionTools.getQuestionType(exam.type) == 5) {
                view!!.findViewById<LinearLayout>(R.id.questionSaveScoreLl).visibility = View.VISIBLE
                exam.showAnalysis = true
                questionFragmentList.forEach {
                    (it as MockNewQuestionItemFragment).setAnswerAnalysisNew()
                }
            }
        }


    }

    /**
     * Reapplies score mode whenever visibility changes while the host activity is scoring.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (activity != null) {
            val activity = activity as MockTakingExamActivity
            if (activity.isScore) setMockScore()
        }
    }

    /**
     * Reapplies score mode on resume, so a page returned to after the activity enters scoring mode
     * shows its score controls.
     */
    override fun onResume() {
        super.onResume()
        if (activity != null) {
            val activity = activity as MockTakingExamActivity
            if (activity.isScore) setMockScore()
        }
    }

    override fun onDestroy() {
        // Unregisters so no further events reach a destroyed fragment. shutdown lets an upload
        // already queued finish but rejects new ones.
        EventBus.getDefault().unregister(this)
        mSingleThreadService.shutdown()
        super.onDestroy()
    }
}
