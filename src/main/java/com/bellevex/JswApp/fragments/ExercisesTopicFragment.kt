/*
 * Shows one exercise question inside TakingExamActivity, which it casts its host to, collects the
 * user's answer and saves it with saveUserExamTopic. setRecord loads the question and sizes the
 * userAnswer slots without touching views, and the BaseFragment hooks initView, initListener and
 * initData build the layout for the question type, wire the listeners and restore an earlier
 * answer. Questions of types 4 and 5 (from QuestionTools.getQuestionType) get a pager of
 * sub-question fragments and save each sub-answer as its page is left, while other types send one
 * answer from sendAnswer. startAnswer and stopAnswer bracket the timing, and the batch code and
 * subject id live in the companion, shared by every instance.
 */
package com.bellevex.JswApp.fragments

import android.content.Intent
import android.net.http.SslError
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.AdapterView
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import biz.laenger.android.vpbs.BottomSheetUtils

import classcool_enterprise.zhixing.com.classcool_enterprise.adapter.NewQuestionPageFragmentAdapter
import classcool_enterprise.zhixing.com.classcool_enterprise.adapter.PagerNewFragmentAdapter
import classcool_enterprise.zhixing.com.classcool_enterprise.utils.SPUtils

import com.flyco.tablayout.SlidingTabLayout
import com.bellevex.JswApp.R
import com.bellevex.JswApp.activitys.QuestionRecordActivity
import com.bellevex.JswApp.activitys.TakingExamActivity
import com.bellevex.JswApp.adapter.baseAdapter.SayRecyclerAdapter
import com.bellevex.JswApp.entity.RespExerciseListEntity
import com.bellevex.JswApp.event.MessageEvent
import com.bellevex.JswApp.event.TopicItemSelectEvent
import com.bellevex.JswApp.utils.QuestionTools
import com.bellevex.JswApp.utils.ToolUtils
import com.bellevex.JswApp.utils.http.RetrofitFactory
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.exception.ApiException
import com.bellevex.JswApp.entity.RespStateBean
import androidx.fragment.app.FragmentActivity
import com.trello.rxlifecycle2.android.FragmentEvent
import com.zzhoujay.richtext.ImageHolder
import com.zzhoujay.richtext.RichText

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Holds the state of one question. Its host must be a TakingExamActivity, because several methods
 * cast activity to that type. Option clicks are handled in onItemClick.
 */
class ExercisesTopicFragment : BaseFragment(), AdapterView.OnItemClickListener {

    /**
     * The question being shown, set in setRecord. The user's answer, status and durations are
     * written back into it and into its childExamTopicVo as the user works.
     */
    lateinit var exam: RespExerciseListEntity.DataBean.RecordsBean
    /**
     * Index of this question in the host's list. It is passed to updateAnswer and to the child
     * fragments, and it is matched against TopicItemSelectEvent.fatherPosition.
     */
    private var position = 0
    /**
     * When true the question is read-only: onItemClick ignores clicks, answerEt is disabled, and
     * initData shows the stored and standard answers.
     */
    var tipsTag = false
    /**
     * Set by change from the isDay preference; true means the dark colours were applied.
     */
    var isNight = false

    //递归选项子Fragment
    private val fragmentList = ArrayList<Fragment>()

    //递归选项子Fragment
    private val questionFragmentList = ArrayList<Fragment>()

    /**
     * Options of the question, taken from exam.examOptions in setRecord; their count sizes
     * userAnswer for types 2 and 11.
     */
    private var curExamOptions: ArrayList<RespExerciseListEntity.DataBean.RecordsBean.ExamOptions>? =
        ArrayList()

    /**
     * Created in initView only when curExamOptions is non-null, so later code reaches it through
     * ?. or !!.
     */
    private var adapter: SayRecyclerAdapter<RespExerciseListEntity.DataBean.RecordsBean.ExamOptions>? =
        null
    /**
     * Marks an empty answer slot. Because it is a space, trimming removes it when slots are joined
     * into a string.
     */
    private val INIT_CHAR = ' '
    /**
     * examPaperId and catg are only stored here and passed unchanged to every saveUserExamTopic
     * call.
     */
    private var examPaperId = ""
    private var catg = ""
    /**
     * One entry per choice, holding either the option's letter or INIT_CHAR. Types with one answer
     * get a single slot, types 2 and 11 get one slot per option, and all other types get none and
     * answer through etAnswer.
     */
    var userAnswer: Array<Char> = arrayOf()
    /**
     * Text typed into answerEt. convertAnswer uses it for score types, and isCorrect uses it when
     * userAnswer is empty.
     */
    var etAnswer = ""
    /**
     * Last answer text the server accepted, set by SendAnswerObserver. sendAnswer makes no request
     * when the new text equals it.
     */
    var sentAnswer = ""
    /**
     * Built by convertAnswer in sendAnswer just before a request. It is lateinit, so setRecord
     * sets it to an empty string before anything reads it.
     */
    lateinit var answerText: String
    /**
     * Milliseconds spent on the current question or sub-question, added up from startTime. It is
     * converted to whole seconds when saved and reset to 0 after each save.
     */
    private var duration: Long = 0
    /**
     * Set by startAnswer; stopAnswer and saveItemAnswer measure elapsed time from it.
     */
    private var startTime: Long = 0
    /**
     * Becomes true once setView has built the layout. After that setView returns early, and
     * change(true) does nothing until it is set.
     */
    private var initView = false
    /**
     * Toggled by switchTip and read by showTip.
     */
    private var isShowTip = false
    /**
     * Page of the sub-question pager currently being answered. The page listeners save this page
     * before replacing it with the newly selected one.
     */
    private var itemPosition = 0
    /**
     * Sent as errBank with every save: "2" when the MistakesDelete preference is on, otherwise
     * "1". It is set in initData.
     */
    private var errBank = "1"
    /**
     * When true, initData puts the answer already stored in exam back into the views and the
     * slots.
     */
    var showAnswer = true

    /**
     * Values in the companion are shared by every instance, so a setStaticData call affects the
     * saves of all questions that follow.
     */
    companion object {
        //批次号
        private var batchCode: String = "0"

        //科目id
        private var subjectId = ""

        private const val OBJECTIVE_TYPE = 3

        /**
         * Must run before answers are saved, since batchCode and subjectId go into every request.
         */
        fun setStaticData(subjectId: String, code: String) {
            Companion.subjectId = subjectId
            setBatchCode(code)
        }

        private fun setBatchCode(code: String) {
            // A code of "0" is replaced by the current time in milliseconds, so each such call
            // starts a new batch code. Any other code is kept as given.
            batchCode = if (code != "0") {
                code
            } else {
                System.currentTimeMillis().toString()
            }
        }
    }

    /**
     * Builds a new fragment and fills it through setRecord. The fragment it is called on is not
     * changed, so any instance can act as the factory.
     */
    fun newInstance(
        record: RespExerciseListEntity.DataBean.RecordsBean,
        position: Int,
        tipsTag: Boolean,
        examPaperId: String,
        showAnswer: Boolean,
        catg: String
    ): ExercisesTopicFragment {
        val f = ExercisesTopicFragment()
        f.setRecord(record, position, tipsTag, examPaperId, showAnswer, catg)
        return f
    }

    /**
     * Loads the question and resets the answer state. It only assigns fields and touches no views,
     * so it can run before the view exists.
     */
    private fun setRecord(
        record: RespExerciseListEntity.DataBean.RecordsBean,
        position: Int,
        tipsTag: Boolean,
        examPaperId: String,
        showAnswer: Boolean,
        catg: String
    ) {
        this.position = position
        this.exam = record
        this.tipsTag = tipsTag
        this.catg = catg
        this.showAnswer = showAnswer
        this.examPaperId = examPaperId
        // Runs before exam.intType is read by the when below, which picks the slot layout from
        // intType.
        record.syncType()

        // The cast requires examOptions to be an ArrayList or null; any other list type throws
        // ClassCastException.
        curExamOptions = exam.examOptions as ArrayList<RespExerciseListEntity.DataBean.RecordsBean.ExamOptions>?

        when (exam.intType) {
            // Types 1, 3, 18, 19, 20 and 21 keep a single slot, so isSelected, convertAnswer and
            // isCorrect treat them as single-answer questions.
            1, 3, 18, 19, 20, 21 -> userAnswer =
                arrayOf(INIT_CHAR)
            2, 11 -> {
                // One slot per option, and the !! requires options to be present for types 2 and
                // 11. For example, four options give [' ', ' ', ' ', ' '].
                userAnswer = Array(curExamOptions!!.size) { INIT_CHAR }
            }
            else -> {
                // Any other type gets no slots, which sends convertAnswer and isCorrect to the
                // typed answer. The resets are repeated here because this branch returns before
                // the shared ones.
                userAnswer = arrayOf()
                answerText = ""
                initView = false
                duration = 0
                return
            }
        }
        answerText = ""
        initView = false
        duration = 0
    }

    /**
     * Reports whether option pos is chosen. With one slot, the stored letter's distance from 'A'
     * must equal pos: 'C' - 'A' = 2 selects row 2, and INIT_CHAR gives -33, which matches no row.
     * With several slots, slot pos must hold the letter for that index: slot 2 holding 'C' gives
     * 'C' - 2 = 'A'.
     */
    fun isSelected(pos: Int): Boolean {
        return if (userAnswer.size == 1) {
            pos == (userAnswer[0] - 'A')
        } else {
            userAnswer.size > (pos) && userAnswer[pos].minus(pos) == 'A'
        }
    }

    /**
     * Renders HTML into tv with RichText, scaling images to fit inside the view and keeping the
     * text unclickable. It is used for the body, material, analysis and restored answers.
     */
    private fun setRichTextView(text: String, tv: TextView) {
        RichText.fromHtml(text)
            .autoFix(true)
            .singleLoad(false)
            .scaleType(ImageHolder.ScaleType.center_inside)
            .clickable(false).into(tv)
    }

    /**
     * Registers with EventBus (undone in onDestroy), sets up the option list, then builds the
     * layout and applies the theme. The adapter must be attached before setView, because setView
     * refreshes it for types 1 and 2.
     */
    override fun initView() {
        EventBus.getDefault().register(this)
        requireView().findViewById<RecyclerView>(R.id.answerRv).layoutManager =
            LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.answerRv).isNestedScrollingEnabled = false
        //初始化选项列表和适配器
        curExamOptions?.let {
            adapter = AnswerOptionAdapter(this, it)
            requireView().findViewById<RecyclerView>(R.id.answerRv).adapter = adapter
        }
        setView()
        change(false)
    }

    /**
     * Shows the answer built by convertAnswer and picks its colour by comparing it with
     * exam.answer. Multi-slot answers come out comma-separated, for example "A,C", so they match
     * only a standard answer stored in the same form.
     */
    private fun setAnswer() {
        //题目解析答案界面更新
        val openAnswer = convertAnswer()
        requireView().findViewById<TextView>(R.id.userAnswerTv).text = openAnswer
        requireView().findViewById<TextView>(R.id.userAnswerTv).setTextColor(
            ContextCompat.getColor(
                context!!, if (openAnswer == exam.answer) R.color.color_FF10D6BC else R.color.red
            )
        )
    }

    /**
     * Flips the flag and redraws. Passing false lets the new flag alone choose between the show
     * and hide paths.
     */
    fun switchTip() {
        isShowTip = !isShowTip
        showTip(false)
    }

    /**
     * Shows the analysis, the standard answer and the user's answer when forceShow or isShowTip is
     * set, and otherwise hides the tip area. For types 4 and 5 the request goes on to the
     * sub-question fragment on the current pager page.
     */
    private fun showTip(forceShow: Boolean) {
        if (forceShow || isShowTip) {
            // Standard-answer row: type 1 shows it only when isShowTip is on, so a forced show
            // alone keeps it hidden. Type 2 always shows it here, and every other type hides it.
            if (isShowTip && QuestionTools.getQuestionType(exam.intType) == 1) {
                requireView().findViewById<LinearLayout>(R.id.subStandAnswerLl).visibility =
                    View.VISIBLE
            } else {
                if (QuestionTools.getQuestionType(exam.intType) != 2) {
                    requireView().findViewById<LinearLayout>(R.id.subStandAnswerLl).visibility =
                        View.GONE
                } else {
                    requireView().findViewById<LinearLayout>(R.id.subStandAnswerLl).visibility =
                        View.VISIBLE
                }
            }
            //题目解析答案界面更新
            if (exam.parsing != null) {
                setRichTextView(exam.parsing, requireView().findViewById(R.id.tipsTp))
            }
            requireView().findViewById<TextView>(R.id.subStandAnswerTv).text = exam.answer
            setAnswer()
            when {
                QuestionTools.getQuestionType(exam.intType) == 5 -> {
                    // questionFragmentList is filled by setView for type 5, and the fragment on
                    // the current page shows its own tip.
                    val openTipFragment: NewTopicItemFragment = questionFragmentList[requireView().findViewById<ViewPager>(
                R.id.questionVp).currentItem] as NewTopicItemFragment
                    openTipFragment.showTip(true)
                    requireView().findViewById<LinearLayout>(R.id.ll_tips).visibility = View.VISIBLE
                }
                QuestionTools.getQuestionType(exam.intType) == 4 -> {
                    //结构类隐藏
                    requireView().findViewById<LinearLayout>(R.id.ll_tips).visibility = View.GONE
                    // The list is empty when the question has no sub-questions, so the lookup is
                    // skipped then.
                    if (fragmentList.isNotEmpty()) {
                        val fragment: ExercisesTopicItemFragment = fragmentList[requireView().findViewById<ViewPager>(
                R.id.vpTopic).currentItem] as ExercisesTopicItemFragment
                        // Passes isShowTip rather than forceShow, so a forced show leaves the
                        // sub-question's tip as the flag says.
                        fragment.showTip(isShowTip, exam)
                    }
                }
                else -> {
                    requireView().findViewById<LinearLayout>(R.id.ll_tips).visibility = View.VISIBLE
                }
            }
        } else {
            // Hiding clears the shared tip area and tells the current sub-question fragment to
            // hide its own tip too.
            requireView().findViewById<LinearLayout>(R.id.ll_tips).visibility = View.GONE
            if (QuestionTools.getQuestionType(exam.intType) == 5) {
                val openTipFragment: NewTopicItemFragment = questionFragmentList[requireView().findViewById<ViewPager>(
                R.id.questionVp).currentItem] as NewTopicItemFragment
                openTipFragment.showTip(false)
            } else if (QuestionTools.getQuestionType(exam.intType) == 4) {
                val fragment: ExercisesTopicItemFragment = fragmentList[requireView().findViewById<ViewPager>(R.id.vpTopic).currentItem] as ExercisesTopicItemFragment
                fragment.showTip(isShowTip, exam)
            }
        }
    }

    /**
     * Builds the layout for the question's type only once, because initView is set at the end.
     * Type 4 uses the web view and a pager of ExercisesTopicItemFragment. Type 5 switches to a
     * separate layout with a pager of NewTopicItemFragment. Every other type uses the plain scroll
     * layout.
     */
    private fun setView() {
        if (initView) {
            return
        }
        when (QuestionTools.getQuestionType(exam.intType)) {
            1, 2 -> {
                curExamOptions?.let {
                    adapter?.refresh(curExamOptions!!)
                }
            }
        }
        //重新加载考点
        if (!exam.knowledge.isNullOrEmpty()) {
            requireView().findViewById<TextView>(R.id.knowledgeTv).text = exam.knowledge
            requireView().findViewById<TextView>(R.id.knowledgeTv).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.knowledgeHintTv).visibility = View.VISIBLE
        } else {
            requireView().findViewById<TextView>(R.id.knowledgeTv).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.knowledgeHintTv).visibility = View.GONE
        }
        //写题类型
        requireView().findViewById<TextView>(R.id.exercises_typeTv).text =
            QuestionTools.getQuestionTypeName(exam.intType)
        when (QuestionTools.getQuestionType(exam.intType)) {
            // Only types 3 and 6 get the text box; the others are answered by option or through
            // sub-question pages.
            3, 6 -> requireView().findViewById<EditText>(R.id.answerEt).visibility =
                View.VISIBLE
            else -> requireView().findViewById<EditText>(R.id.answerEt).visibility = View.GONE
        }
        when (QuestionTools.getQuestionType(exam.intType)) {
            4 -> {
                if (exam.childExamTopicVo != null && exam.childExamTopicVo[0] != null) {
                    exam.childExamTopicVo[0].score
                }
                requireView().findViewById<TextView>(R.id.new_exercises_typeTv).text =
                    QuestionTools.getQuestionTypeName(exam.intType)
                requireView().findViewById<RelativeLayout>(R.id.logisticsRl).visibility =
                    View.GONE
                requireView().findViewById<LinearLayout>(R.id.answerTipsLl).visibility =
                    View.GONE
                requireView().findViewById<LinearLayout>(R.id.ll_tips).visibility =
                    View.GONE
                requireView().findViewById<WebView>(R.id.topicWeb).visibility =
                    View.VISIBLE
                requireView().findViewById<View>(R.id.lineView).visibility =
                    View.GONE
                requireView().findViewById<CoordinatorLayout>(R.id.bottomCl).visibility =
                    View.VISIBLE
                requireView().findViewById<View>(R.id.mainView).visibility =
                    View.VISIBLE
                requireView().findViewById<TextView>(R.id.new_exercises_typeTv).visibility =
                    View.VISIBLE
                requireView().findViewById<TextView>(R.id.new_exercises_bodyTv).visibility =
                    View.GONE
                requireView().findViewById<TextView>(R.id.exercises_materialTv).visibility =
                    View.GONE
                if (exam.headline != null && exam.headline != "") {
                    requireView().findViewById<TextView>(R.id.new_exercises_titleTv).visibility =
                        View.VISIBLE
                    setRichTextView(exam.headline, requireView().findViewById<TextView>(R.id.new_exercises_titleTv))
                } else {
                    requireView().findViewById<TextView>(R.id.new_exercises_titleTv).visibility =
                        View.GONE
                }
                // Types 12 and 13 draw the body as HTML with one numbered link per blank (see
                // setUserAnswer). Other types hide the web view and show the plain title instead,
                // with a null title drawn as an empty string.
                when (exam.type) {
                    12 -> {
                        setUserAnswer()
                    }
                    13 -> {
                        setUserAnswer()
                    }
                    else -> {
                        requireView().findViewById<WebView>(R.id.topicWeb).visibility =
                            View.GONE
                        requireView().findViewById<View>(R.id.lineView).visibility =
                            View.GONE
                        requireView().findViewById<TextView>(R.id.new_exercises_bodyTv).visibility =
                            View.VISIBLE
                        setRichTextView(exam.title ?: "", requireView().findViewById(R.id.new_exercises_bodyTv))
                    }
                }
                // One page per sub-question, each titled with its tipNumber followed by 题. The
                // host's tipsTag, not this fragment's, sets each child's mode.
                fragmentList.clear()
                val strings = ArrayList<String>()
                if (!exam.childExamTopicVo.isNullOrEmpty()) {
                    val fragmentSize = exam.childExamTopicVo.size
                    for (i in 0 until fragmentSize) {
                        // For type 13 the sub-questions share the parent's option list, which is
                        // copied onto each child before its fragment is created.
                        if (exam.type == 13 && (!exam.examOptions.isNullOrEmpty())) {
                            exam.childExamTopicVo[i].examOptions = exam.examOptions
                        }
                        val fragment = ExercisesTopicItemFragment()
                        fragmentList.add(
                            fragment.newInstance(
                                exam.childExamTopicVo[i],
                                exam, i,
                                exam.type,
                                position,
                                (activity as TakingExamActivity).tipsTag
                            )
                        )
                        strings.add("${exam.childExamTopicVo[i].tipNumber}题")
                    }
                    val adapter = PagerNewFragmentAdapter(
                        childFragmentManager,
                        fragmentList,
                        strings
                    )
                    // The pages are handed to the adapter together with childFragmentManager, and
                    // the tab strip then follows this pager.
                    requireView().findViewById<ViewPager>(R.id.vpTopic).adapter = adapter
                    requireView().findViewById<SlidingTabLayout>(R.id.stTopic).setViewPager(requireView().findViewById<ViewPager>(R.id.vpTopic))
                }
            }
            // Hides the scroll layout and shows the separate question layout, with the material in
            // a web view above a pager of sub-questions.
            5 -> {
                requireView().findViewById<NestedScrollView>(R.id.topicNs).visibility =
                    View.GONE
                requireView().findViewById<LinearLayout>(R.id.newLl).visibility =
                    View.VISIBLE
                requireView().findViewById<CoordinatorLayout>(R.id.questionCl).visibility =
                    View.VISIBLE
                requireView().findViewById<TextView>(R.id.questionTypeTv).text = QuestionTools.getQuestionTypeName(exam.type)
                // The material is loaded as HTML without a base URL, and null material shows an
                // empty page.
                requireView().findViewById<WebView>(R.id.questionTitleWb).loadDataWithBaseURL(null, exam.material?.toString() ?: "", "text/html", "utf-8", null)
                requireView().findViewById<WebView>(R.id.questionTitleWb).setBackgroundColor(ContextCompat.getColor(activity!!, R.color.color_fafafa))
                requireView().findViewById<WebView>(R.id.questionTitleWb).setBackgroundResource(R.color.color_fafafa)

                questionFragmentList.clear()
                // Pages are built only when there are sub-questions; otherwise the pager has no
                // adapter.
                if (!exam.childExamTopicVo.isNullOrEmpty()) {
                    for (i in exam.childExamTopicVo.indices) {
                        val fragment = NewTopicItemFragment()
                        questionFragmentList.add(
                            fragment.newInstance(
                                exam.childExamTopicVo[i],
                                exam, i,
                                exam.type,
                                position,
                                (activity as TakingExamActivity).tipsTag
                            )
                        )
                    }
                    val adapter = NewQuestionPageFragmentAdapter(
                        childFragmentManager,
                        questionFragmentList,
                        exam.childExamTopicVo,
                    )
                    requireView().findViewById<ViewPager>(R.id.questionVp).adapter = adapter
                    requireView().findViewById<SlidingTabLayout>(R.id.questionTab).setViewPager(requireView().findViewById<ViewPager>(R.id.questionVp))
                }
            }
            else -> {
                // All other types use the scroll layout. The body text is always shown, and the
                // material only when it is present.
                requireView().findViewById<NestedScrollView>(R.id.topicNs).visibility =
                    View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.newLl).visibility =
                    View.GONE
                requireView().findViewById<CoordinatorLayout>(R.id.questionCl).visibility =
                    View.GONE
                requireView().findViewById<CoordinatorLayout>(R.id.bottomCl).visibility =
                    View.GONE
                requireView().findViewById<TextView>(R.id.new_exercises_titleTv).visibility =
                    View.GONE
                requireView().findViewById<TextView>(R.id.new_exercises_bodyTv).visibility =
                    View.GONE
                requireView().findViewById<WebView>(R.id.topicWeb).visibility =
                    View.GONE
                requireView().findViewById<View>(R.id.lineView).visibility =
                    View.GONE
                requireView().findViewById<TextView>(R.id.exercises_bodyTv).visibility =
                    View.VISIBLE
                requireView().findViewById<TextView>(R.id.exercises_materialTv).visibility =
                    View.GONE
                if (exam.material != null) {
                    requireView().findViewById<TextView>(R.id.exercises_materialTv).visibility =
                        View.VISIBLE
                    setRichTextView(exam.material, requireView().findViewById(R.id.exercises_materialTv))
                }
                setRichTextView(exam.title, requireView().findViewById(R.id.exercises_bodyTv))
            }
        }
        // When the host is in tip mode, tips appear at once whatever isShowTip holds.
        if ((activity as TakingExamActivity).tipsTag) {
            showTip(true)
        }
        initView = true
    }

    override fun initListener() {
        requireView().findViewById<EditText>(R.id.answerEt).addTextChangedListener(object :
            TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            // Each change stores the text in exam, recomputes the status with isCorrect and asks
            // the host to refresh this question's entry. With no slots, any non-empty text rates 1
            // and empty text rates 3.
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                etAnswer = requireView().findViewById<EditText>(R.id.answerEt).text.toString()
                exam.userAnswer = etAnswer
                exam.status = isCorrect().toString()
                (activity as TakingExamActivity).updateAnswer(position)
            }
        })
        // Web client for the blank links drawn by setUserAnswer.
        requireView().findViewById<WebView>(R.id.topicWeb).setWebViewClient(object : WebViewClient() {
            override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
                //证书错误时取消加载
                handler?.cancel()
            }

            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                if (view == null || request == null) {
                    return true
                }
                val str = request.url.toString() // 获得html标签内的 href 值
                Log.e("AA",str)
                return if (str.isNotBlank()) {
                    val name = "position"
                    val value = str.replace("http://$name","").replace("/","").toInt()
                    requireView().findViewById<ViewPager>(R.id.vpTopic).currentItem = value
                    true
                } else {
                    true
                }
            }
        })
        requireView().findViewById<ViewPager>(R.id.vpTopic).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Order matters here: the page being left is saved with its own elapsed time before
            // itemPosition changes. Timing then restarts for the new page.
            override fun onPageSelected(pos: Int) {
                //结构题中的值
                ToolUtils.HideKeyboard(requireView().findViewById<ViewPager>(R.id.vpTopic))

                //保存之前的
                saveItemAnswer(itemPosition, false)
                //重置最新的值
                startAnswer()
                duration = 0
                itemPosition = pos

                // After 300 ms, tells the host which sub-question is now showing.
                setChangeTipNumber()
            }
        })

        // Same steps for the type-5 pager, except that the host's number is not updated.
        requireView().findViewById<ViewPager>(R.id.questionVp).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(pos: Int) {
                //结构题中的值
                ToolUtils.HideKeyboard(requireView().findViewById<ViewPager>(R.id.questionVp))

                //保存之前的
                saveItemAnswer(itemPosition, false)
                //重置最新的值
                startAnswer()
                duration = 0
                itemPosition = pos
            }
        })
    }

    override fun initData() {
        // Ties each pager to the library's bottom-sheet behaviour, so a sheet scrolls with the
        // content of the current page.
        BottomSheetUtils.setupViewPager(requireView().findViewById<ViewPager>(R.id.questionVp))
        BottomSheetUtils.setupViewPager(requireView().findViewById<ViewPager>(R.id.vpTopic))
        setChangeTipNumber()
        // Reads the preference once per initData; it defaults to false, which gives "1".
        errBank = if (SPUtils.getBooleanPreference(context!!, "jswApp", "MistakesDelete", false)) {
            "2"
        } else {
            "1"
        }
        if (showAnswer) {
            // Restores the earlier answer. The type is looked up from exam.type here, while
            // setRecord sized the slots from exam.intType.
            when (QuestionTools.getQuestionType(exam.type)) {
                // Text-answer types put the stored correction into answerEt as rich text, or the
                // user's answer when there is no correction.
                3, 4, 5, 6 -> {
                    if (!exam.userAnswer.isNullOrEmpty()) {
                        if (!exam.correction.isNullOrEmpty()) {
                            setRichTextView(exam.correction, requireView().findViewById<EditText>(R.id.answerEt))
                        } else {
                            setRichTextView(exam.userAnswer, requireView().findViewById<EditText>(R.id.answerEt))

                        }
                    }
                }
                else -> {
                    // Type 2 refills the slots from letters: "A,C" puts 'A' in slot 0 and 'C' in
                    // slot 2. A value without a comma places only its first letter, and values for
                    // which ToolUtils.isChinese is true are skipped.
                    if (QuestionTools.getQuestionType(exam.type) == 2) {
                        if (!exam.userAnswer.isNullOrEmpty()) {
                            if (!ToolUtils.isChinese(exam.userAnswer)) {
                                if (exam.userAnswer.contains(",")) {
                                    for (userAnswer in exam.userAnswer.split(",")) {
                                        this.userAnswer[userAnswer.toCharArray()[0] - 'A'] =
                                            userAnswer.toCharArray()[0]
                                    }
                                } else {
                                    userAnswer[exam.userAnswer.toCharArray()[0] - 'A'] =
                                        exam.userAnswer.toCharArray()[0]
                                }
                            }
                        }
                    } else {
                        if (!exam.userAnswer.isNullOrEmpty()) {
                            // Other choice types put the first character into their single slot.
                            userAnswer[0] = exam.userAnswer.toCharArray()[0]
                        }
                    }
                }
            }
        }
        //正确率
        val totalAccuracy = exam.inteTotalAccuracy
        val inteUserDoNum = exam.inteUserDoNum
        val userAccuracy = exam.inteUserAccuracy
        // The hint is hidden only when all three figures are missing or not above zero. Otherwise
        // any missing figure shows as 0. Rates are fractions: "0.756" shows as 75%, because toInt
        // truncates.
        if (((totalAccuracy.isNullOrEmpty() || totalAccuracy.toDouble() <= 0.0) && (inteUserDoNum.isNullOrEmpty() || inteUserDoNum.toInt() <= 0) && (userAccuracy.isNullOrEmpty() || userAccuracy.toDouble() <= 0.0)
                    )) {
            requireView().findViewById<TextView>(R.id.rightHintTv).visibility =
                View.GONE
        } else {
            requireView().findViewById<TextView>(R.id.rightHintTv).visibility =
                View.VISIBLE
            requireView().findViewById<TextView>(R.id.rightHintTv).text =
                "本题全站正确率" +
                        (if (totalAccuracy.isNullOrEmpty()) "0%" else "${
                            (100 * (totalAccuracy.toDouble())).toInt().toString()
                        }%") + "，您做过" +
                        (if (inteUserDoNum.isNullOrEmpty()) "0" else inteUserDoNum) +
                        "次，正确率" + (if (userAccuracy.isNullOrEmpty()) "0%" else "${
                            (userAccuracy.toDouble() * 100).toInt().toString()
                        }%")
        }
        if (tipsTag) {
            requireView().findViewById<EditText>(R.id.answerEt).isEnabled = false
            when {
                // Choice types show both answers side by side. The user's answer gets the second
                // colour only when it equals the standard answer after commas are removed, so
                // "A,C" matches "AC".
                QuestionTools.getQuestionType(exam.type) == 1 || QuestionTools.getQuestionType(
                    exam.type
                ) == 2 -> {
                    //选择题
                    requireView().findViewById<TextView>(R.id.userAnswerTv).text =
                        if (exam.userAnswer.isNullOrEmpty()) "未作答" else exam.userAnswer
                    requireView().findViewById<TextView>(R.id.standAnswerTv).text =
                        if (exam.answer.isNullOrEmpty()) "" else exam.answer
                    requireView().findViewById<TextView>(R.id.userAnswerTv).setTextColor(
                        ContextCompat.getColor(
                            activity!!,
                            R.color.color_ff4e00
                        )
                    )
                    if (exam.userAnswer != null && exam.answer != null && exam.answer == exam.userAnswer.replace(",", "")) {
                        requireView().findViewById<TextView>(R.id.userAnswerTv).setTextColor(
                            ContextCompat.getColor(
                                activity!!,
                                R.color.color_FF10D6BC
                            )
                        )
                    }
                    requireView().findViewById<LinearLayout>(R.id.answerTipsLl).visibility =
                        View.VISIBLE
                }
                else -> {
                    // Other types show the corrected text, or else the user's text, or 未作答 when
                    // nothing was given.
                    requireView().findViewById<LinearLayout>(R.id.answerTipsLl).visibility =
                        View.GONE
                    if (!exam.userAnswer.isNullOrEmpty()) {
                        if (!exam.correction.isNullOrEmpty()) {
                            setRichTextView(exam.correction, requireView().findViewById<EditText>(R.id.answerEt))
                        } else {
                            setRichTextView(exam.userAnswer, requireView().findViewById<EditText>(R.id.answerEt))
                        }
                    } else {
                        requireView().findViewById<EditText>(R.id.answerEt).setText("未作答")
                    }
                }
            }
        } else {
            // Outside tip mode, both answer areas start hidden; showTip can open the tip area
            // later.
            requireView().findViewById<LinearLayout>(R.id.answerTipsLl).visibility =
                View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_tips).visibility =
                View.GONE
        }

    }

    /**
     * Posts MessageEvent(53, 1, null) when the fragment resumes while visible to the user.
     * onHiddenChanged posts the same event when the fragment becomes shown again.
     */
    override fun onResume() {
        super.onResume()
        if (userVisibleHint) {
            EventBus.getDefault().post(MessageEvent(53, 1, null))
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden && userVisibleHint) {
            EventBus.getDefault().post(MessageEvent(53, 1, null))
        }
    }

    /**
     * Opens QuestionRecordActivity when the view with id tv_question_exit is clicked.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_question_exit -> startActivity(
                Intent(
                    activity,
                    QuestionRecordActivity::class.java
                )
            )
        }
    }

    /**
     * Handles a click on option position; nothing happens in tip mode.
     */
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        if (tipsTag) {
            return
        }
        // Type 1 stores a single letter, the first character of the option's name. It then
        // refreshes the list and the answer line, and after 300 ms asks the host to move on with
        // switchExam(1).
        if (1 == QuestionTools.getQuestionType(exam.intType)) {
            val curSelectPosition = position
            userAnswer[0] = curExamOptions!![curSelectPosition].optionName.toCharArray()[0]
            exam.userAnswer = userAnswer[0].toString()
            exam.status = isCorrect().toString()
            //单选更新
            adapter!!.notifyDataSetChanged()

            setAnswer()
            val takingExamActivity = activity as TakingExamActivity
            // Handler() uses the calling thread's looper. The host is captured before the delay,
            // so the delayed call does not read activity again.
            Handler().postDelayed(
                {
                    takingExamActivity.switchExam(1)
                }, 300
            )
            return
        }
        val curSelectPosition = position
        // Other types toggle the clicked slot between the option's letter and INIT_CHAR.
        if (userAnswer[curSelectPosition] == INIT_CHAR) {
            userAnswer[curSelectPosition] =
                curExamOptions!![curSelectPosition].optionName.toCharArray()[0]
        } else {
            userAnswer[curSelectPosition] = INIT_CHAR
        }
        // Slots are joined with their spaces trimmed, so [A, ' ', C] becomes "AC", the form
        // isCorrect compares against exam.answer with commas removed.
        var sb = ""
        for (user in userAnswer) {
            sb += user.toString().trim()
        }
        exam.userAnswer = sb
        exam.status = isCorrect().toString()
        // Only the changed row is rebound, with R.id.topicCb as the payload.
        adapter!!.notifyItemChanged(curSelectPosition, R.id.topicCb)
    }

    /**
     * 转换AB  客观题回答信息是ABCDE回答Str
     * @return String  用户答案字符串
     */
    private fun convertAnswer(): String {
        // Score types return the typed text. One slot returns its character, which may be a lone
        // space. Several slots return the chosen letters comma-separated: [A, ' ', C, ' '] gives
        // "A,C", and no choice gives an empty string.
        return when {
            QuestionTools.isScoreType(exam.intType) -> {
                etAnswer
            }
            userAnswer.size == 1 -> {
                userAnswer.joinToString("")
            }
            else -> {
                if (userAnswer.isEmpty()) {
                    return ""
                }
                var text = ""
                for (c in userAnswer) {
                    if (c != INIT_CHAR)
                        text += "$c,"
                }
                if (text.contains(",")) {
                    text.substring(0, text.length - 1)
                } else {
                    ""
                }
            }
        }
    }

    /**
     * Saves this question's answer. Types 1 and 2 with no slots only finish when asked and then
     * stop. Types 4 and 5 save just the sub-question on the current page and return. Every other
     * case builds answerText and sends it unless it is blank or was already accepted.
     */
    fun sendAnswer(finish: Boolean) {
        when (QuestionTools.getQuestionType(exam.type)) {
            1, 2 ->
                if (userAnswer.isEmpty()) {
                    if (finish) {
                        activity!!.finish()
                    }
                    return
                }
            4 -> {
                if (requireView().findViewById<ViewPager>(R.id.vpTopic) != null){
                    saveItemAnswer(requireView().findViewById<ViewPager>(R.id.vpTopic).currentItem,finish)
                    duration = 0
                }
                return
            }
            5 -> {
                if (requireView().findViewById<ViewPager>(R.id.questionVp) != null) {
                    saveItemAnswer(requireView().findViewById<ViewPager>(R.id.questionVp).currentItem, finish)
                    duration = 0
                }
                return
            }
        }

        answerText = convertAnswer()

        // Nothing new to send, so no request is made, though the screen still closes when finish
        // is set.
        if (answerText.isBlank() || answerText == sentAnswer) {
            if (finish) {
                activity!!.finish()
            }
            return
        }

        val host = RetrofitFactory.getFactory().createService()
        // The stored duration is in seconds and the running one in milliseconds: a stored "30"
        // plus 12500 ms gives 30 + 12 = 42.
        val totalDuration =
            if (exam.duration.isNullOrEmpty()) this.duration / 1000 else exam.duration.toLong() + (this.duration / 1000)
        // The score sent is exam.score truncated to an integer ("3.0" becomes "3"), but only when
        // isCorrect() is 1; otherwise it is "0". The request runs on an io thread, the result is
        // delivered on the main thread, and the stream is bound to the fragment's DESTROY event.
        host.saveUserExamTopic(
            batchCode, exam.id, isCorrect(), subjectId,
            answerText, totalDuration, errBank, 5, examPaperId, catg,
            if (isCorrect() == 1 && !exam.score.isNullOrEmpty()) exam.score.toDouble().toInt().toString() else "0",
            null
        )
            .compose(bindUntilEvent(FragmentEvent.DESTROY))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(SendAnswerObserver(this, finish, activity))

    }

    // 保存结构大题中单个小题的作答
    private fun saveItemAnswer(itemPosition: Int, finish: Boolean) {
        // A question without sub-questions has nothing to save here.
        if (exam.childExamTopicVo.isNullOrEmpty()) {
            return
        }
        // Adds the time since startAnswer to duration; the callers reset duration to 0 after this
        // call.
        duration += System.currentTimeMillis() - startTime
        // Same conversion as in sendAnswer, applied to the child's stored seconds, and the result
        // is written back to the child.
        val itemDuration = if (exam.childExamTopicVo[itemPosition].duration.isNullOrEmpty()) this.duration/1000
        else exam.childExamTopicVo[itemPosition].duration.toLong() + (this.duration/1000)

        exam.childExamTopicVo[itemPosition].duration = itemDuration.toString()
        // Status codes follow isCorrect: 3 for no answer, 1 for correct and 2 for wrong. Type 5
        // answers count as 1 and take exam.answerScore as their score. Other types compare the
        // child's answer with its standard answer and send the child's score truncated, "2.0"
        // becoming "2", when they match.
        var status = "1"
        var score = "0"
        if (exam.childExamTopicVo[itemPosition].userAnswer.isNullOrBlank()) {
            status = "3"
        } else if (QuestionTools.getQuestionType(exam.type) == 5) {

            status = if (!exam.childExamTopicVo[itemPosition].userAnswer.isNullOrBlank() || !exam.childExamTopicVo[itemPosition].userImg.isNullOrBlank()) {
                "1"
            } else {
                "3"
            }
            score = if (!exam.answerScore.isNullOrEmpty() ) {
                exam.answerScore
            } else {
                "0"
            }

        } else {
            status =
                if (exam.childExamTopicVo[itemPosition].userAnswer == exam.childExamTopicVo[itemPosition].answer) {
                    score = exam.childExamTopicVo[itemPosition].score.toDouble().toInt().toString()
                    "1"
                } else {
                    "2"
                }
        }

        // One request per sub-question, bound to the fragment's life. The observer receives finish
        // together with the fragment and the host.
        val host = RetrofitFactory.getFactory().createService()
        host.saveUserExamTopic(
            batchCode, exam.childExamTopicVo[itemPosition].id, status.toInt(),
            subjectId, exam.childExamTopicVo[itemPosition].userAnswer,
            itemDuration, errBank, 5, examPaperId, catg, score, null
        )
            .compose(bindUntilEvent(FragmentEvent.DESTROY))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(SaveItemAnswerObserver(finish, this, activity))
    }

    /**
     * 将内容包装为列表
     * @param  content String
     * @return  ArrayList<String> 仅包含原内容的集合
     */
    private fun parseRichText(content: String): ArrayList<String> {
        val resultList = ArrayList<String>()
        resultList.add(content)
        return resultList
    }

    /**
     * Starts timing. It must run before stopAnswer or a sub-question save, since both measure from
     * startTime.
     */
    fun startAnswer() {
        startTime = System.currentTimeMillis()
    }

    /**
     * Adds the elapsed time, then saves. When finish is true the host is closed on the no-send
     * paths or by the observer after the save.
     */
    fun stopAnswer(finish: Boolean) {
        duration += System.currentTimeMillis() - startTime
        sendAnswer(finish)
    }

    /**
     * result 3/未作答；1/正确；2/错误
     */
    fun isCorrect(): Int {
        // Rates the answer by comparing the slots or the typed text with exam.answer.
        return when {
            userAnswer.size == 1 -> {
                if (userAnswer.contentToString().trim().isEmpty()) {
                    // 未作答
                    return 3
                }
                // One slot: a blank slot rates 3. Otherwise the letter is compared with
                // exam.answer after trimming, so "B" against " B " rates 1.
                val answer = userAnswer.joinToString("")
                when {
                    answer.trim().isEmpty() -> {
                        3
                    }
                    exam.answer != null && exam.answer.trim() == answer.trim() -> {
                        1
                    }
                    else -> {
                        2
                    }
                }
            }
            // Several slots: the chosen letters in option order, for example "AC", are compared
            // with exam.answer with its commas removed. Against "A,C", "AC" rates 1 and "A" rates
            // 2.
            userAnswer.size > 1 -> {
                val sb = StringBuffer()
                for (answer in userAnswer) {
                    if (answer != INIT_CHAR) {
                        sb.append(answer.toString())
                    }
                }
                if (sb.isBlank()) {
                    return 3
                }
                if (sb.toString() == exam.answer.replace(",", "")) {
                    1
                } else {
                    2
                }
            }
            else -> {
                // No slots: the typed text alone decides. Non-empty text rates 1 and empty text
                // rates 3; the text is not compared with the answer.
                when {
                    etAnswer.isEmpty() -> {
                        3
                    }
                    else -> {
                        if (etAnswer.isNotEmpty()) {
                            1
                        } else {
                            2
                        }
                    }
                }
            }
        }
    }

    /**
     * Applies day or night colours to the views. needInitView true means the caller wants this
     * only after the layout has been built; initView passes false.
     */
    fun change(needInitView: Boolean) {
        if (needInitView && !initView) {
            return
        }
        // isDay defaults to true, so a missing preference means day colours.
        isNight = !SPUtils.getBooleanPreference(activity!!, "jswApp", "isDay", true)

        if (isNight) {
            requireView().findViewById<FrameLayout>(R.id.exercises_topic).setBackgroundColor(
                ContextCompat.getColor(
                    activity!!,
                    R.color.color_18191e
                )
            )
            requireView().findViewById<RelativeLayout>(R.id.logisticsRl).setBackgroundResource(R.drawable.shape_ellipse_solid_rectangle_1e222a_5dp)
            requireView().findViewById<TextView>(R.id.exercises_typeTv).setTextColor(
                ContextCompat.getColor(
                    activity!!,
                    R.color.color_b3b3b3
                )
            )
            requireView().findViewById<TextView>(R.id.exercises_bodyTv).setTextColor(
                ContextCompat.getColor(
                    activity!!,
                    R.color.color_ff808080
                )
            )
            requireView().findViewById<TextView>(R.id.exercises_materialTv).setTextColor(
                ContextCompat.getColor(
                    activity!!,
                    R.color.color_ff808080
                )
            )
            requireView().findViewById<EditText>(R.id.answerEt).setTextColor(
                ContextCompat.getColor(
                    activity!!,
                    R.color.color_ff808080
                )
            )
            requireView().findViewById<EditText>(R.id.answerEt)
                .setBackgroundResource(R.drawable.shape_ellipse_solid_rectangle_1e222a_3dp)
            requireView().findViewById<TextView>(R.id.answerHintTv).setTextColor(
                ContextCompat.getColor(
                    activity!!,
                    R.color.color_b3b3b3
                )
            )
            requireView().findViewById<TextView>(R.id.userAnswerHintTv).setTextColor(
                ContextCompat.getColor(
                    activity!!,
                    R.color.color_b3b3b3
                )
            )
            requireView().findViewById<LinearLayout>(R.id.ll_tips)
                .setBackgroundResource(R.drawable.shape_ellipse_solid_rectangle_1e222a_5dp)
            requireView().findViewById<TextView>(R.id.userAnswerHintTv).setTextColor(
                ContextCompat.getColor(
                    activity!!,
                    R.color.color_b3b3b3
                )
            )
            requireView().findViewById<TextView>(R.id.answerTipsHintTv).setTextColor(
                ContextCompat.getColor(
                    activity!!,
                    R.color.color_b3b3b3
                )
            )
            requireView().findViewById<TextView>(R.id.answerBottomHintTv).setTextColor(
                ContextCompat.getColor(
                    activity!!,
                    R.color.color_b3b3b3
                )
            )
            requireView().findViewById<TextView>(R.id.tipsTp).setTextColor(
                ContextCompat.getColor(
                    activity!!,
                    R.color.color_ff808080
                )
            )
            requireView().findViewById<TextView>(R.id.knowledgeHintTv).setTextColor(
                ContextCompat.getColor(
                    activity!!,
                    R.color.color_b3b3b3
                )
            )
            requireView().findViewById<TextView>(R.id.knowledgeTv).setTextColor(
                ContextCompat.getColor(
                    activity!!,
                    R.color.color_ff808080
                )
            )
            requireView().findViewById<TextView>(R.id.knowledgeTv)
                .setBackgroundResource(R.drawable.shape_ellipse_solid_rectangle_272c35_3dp)
            requireView().findViewById<LinearLayout>(R.id.answerTipsLl)
                .setBackgroundResource(R.drawable.shape_ellipse_solid_rectangle_272c35_3dp)
        } else {
            requireView().findViewById<FrameLayout>(R.id.exercises_topic).setBackgroundColor(
                ContextCompat.getColor(
                    activity!!,
                    R.color.color_FFF2F6F7
                )
            )
            requireView().findViewById<RelativeLayout>(R.id.logisticsRl).setBackgroundResource(R.drawable.shape_ellipse_solid_rectangle_white_5dp)
            requireView().findViewById<TextView>(R.id.exercises_typeTv).setTextColor(
                ContextCompat.getColor(
                    activity!!,
                    R.color.color_1A1A1A
                )
            )
            requireView().findViewById<TextView>(R.id.exercises_bodyTv).setTextColor(
                ContextCompat.getColor(
                    activity!!,
                    R.color.color_1A1A1A
                )
            )
            requireView().findViewById<TextView>(R.id.exercises_materialTv).setTextColor(
                ContextCompat.getColor(
                    activity!!,
                    R.color.color_1A1A1A
                )
            )
            requireView().findViewById<EditText>(R.id.answerEt).setTextColor(
                ContextCompat.getColor(
                    activity!!,
                    R.color.color_1A1A1A
                )
            )
            requireView().findViewById<EditText>(R.id.answerEt)
                .setBackgroundResource(R.drawable.shape_ellipse_solid_f7f7f7_3dp)
            requireView().findViewById<TextView>(R.id.answerHintTv).setTextColor(
                ContextCompat.getColor(
                    activity!!,
                    R.color.color_1A1A1A
                )
            )
            requireView().findViewById<TextView>(R.id.userAnswerHintTv).setTextColor(
                ContextCompat.getColor(
                    activity!!,
                    R.color.color_1A1A1A
                )
            )
            requireView().findViewById<LinearLayout>(R.id.ll_tips)
                .setBackgroundResource(R.drawable.shape_ellipse_solid_rectangle_white_5dp)
            requireView().findViewById<TextView>(R.id.userAnswerHintTv).setTextColor(
                ContextCompat.getColor(
                    activity!!,
                    R.color.color_1A1A1A
                )
            )
            requireView().findViewById<TextView>(R.id.answerTipsHintTv).setTextColor(
                ContextCompat.getColor(
                    activity!!,
                    R.color.color_1A1A1A
                )
            )
            requireView().findViewById<TextView>(R.id.answerBottomHintTv).setTextColor(
                ContextCompat.getColor(
                    activity!!,
                    R.color.color_1A1A1A
                )
            )
            requireView().findViewById<TextView>(R.id.tipsTp).setTextColor(
                ContextCompat.getColor(
                    activity!!,
                    R.color.color_1A1A1A
                )
            )
            requireView().findViewById<TextView>(R.id.knowledgeHintTv).setTextColor(
                ContextCompat.getColor(
                    activity!!,
                    R.color.color_1A1A1A
                )
            )
            requireView().findViewById<TextView>(R.id.knowledgeTv).setTextColor(
                ContextCompat.getColor(
                    activity!!,
                    R.color.color_1A1A1A
                )
            )
            requireView().findViewById<TextView>(R.id.knowledgeTv)
                .setBackgroundResource(R.drawable.shape_ellipse_solid_f2f2f2_3dp)
            requireView().findViewById<LinearLayout>(R.id.answerTipsLl)
                .setBackgroundResource(R.drawable.shape_ellipse_solid_rectangle_white_5dp)
        }
        // Rebinds the option rows after the colours change.
        adapter?.notifyDataSetChanged()
    }

    /**
     * Runs on the main thread when a sub-question reports an answer, and only in the fragment
     * whose position equals fatherPosition. It redraws the blanks, then moves to the next
     * sub-question, or after the last one asks the host to switch after 300 ms.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun OnTopicItemSelectEvent(event: TopicItemSelectEvent) {
        if (position == event.fatherPosition) {
            itemPosition = event.position
            //更新填空答案显示
            setUserAnswer()
            //切换下一题
            if (itemPosition + 1 < exam.childExamTopicVo.size) {
                // Changing currentItem fires onPageSelected. Because itemPosition was set just
                // above, that listener saves the sub-question that was just answered.
                requireView().findViewById<ViewPager>(R.id.vpTopic).currentItem = itemPosition + 1
                setChangeTipNumber()
            } else {
                val takingExamActivity = activity as TakingExamActivity
                Handler().postDelayed(
                    {
                        takingExamActivity.switchExam(
                            1
                        )
                    }, 300
                )
            }
        }
    }

    /**
     * 更新提示
     */
    private fun setUserAnswer() {
        // Draws the title as HTML with a numbered link after each {填空} placeholder and loads it
        // into topicWeb; nothing is drawn when the title has no placeholder. For example,
        // "A{填空}B{填空}C" splits into three pieces, with links (1) and (2) after A and B and none
        // after C.
        val str = exam.title ?: ""
        str.replace("\n", "<br/>").replace("\t", "<br/>").replace(" ", "&nbsp;")
        val name = "{填空}"
        if (str.contains(name)) {
            val split = str.split("{填空}")
            val stringBuffer = StringBuffer()
            for (i in split.indices) {
                stringBuffer.append(split[i])
                val color ="ff4e00"
                if (i != split.size - 1) {
                    var ss = if (exam.childExamTopicVo != null && exam.childExamTopicVo[i] != null) {
                        exam.childExamTopicVo[i].status
                    } else {
                        null
                    }
                    var temp = "未作答"
                    // Link text: with status 1 or 2, the description of the option whose name
                    // equals the child's answer. Outside tip mode, an unanswered blank gets empty
                    // text, and in tip mode it keeps 未作答.
                    if(ss == "1" ||  ss == "2"){
                        temp = ""
                        exam.childExamTopicVo[i].examOptions.forEach lit@ { option ->
                            if( exam.childExamTopicVo[i].userAnswer == option.optionName ){
                                temp = "${option.optionDescribe}";
                                return@lit
                            }
                        }
                    }else if(!tipsTag){
                        temp = ""
                    }
                    stringBuffer.append("<a style='color:#${
                        if (exam.childExamTopicVo != null && exam.childExamTopicVo[i] != null ) {
                            if( tipsTag ){
                                if(exam.childExamTopicVo[i].status == "1"){
                                    "0ab681"
                                }else{
                                    color
                                }
                            }else{
                                if(exam.childExamTopicVo[i].status != null ){
                                    "007fff"
                                }else{
                                    "1A1A1A"
                                }
                            }
                        }else{
                            "1A1A1A"
                        }
                    };word-break:break-all;' href= 'http://position$i'>&nbsp;&nbsp;&nbsp;&nbsp;（${i + 1}）$temp&nbsp;&nbsp;&nbsp;&nbsp;</a>")
                }
            }
            requireView().findViewById<WebView>(R.id.topicWeb).loadDataWithBaseURL(null, stringBuffer.toString(), "text/html", "utf-8", null)
            requireView().findViewById<WebView>(R.id.topicWeb).setBackgroundColor(ContextCompat.getColor(activity!!, R.color.color_f5f5f5))
            requireView().findViewById<WebView>(R.id.topicWeb).setBackgroundResource(R.color.color_f5f5f5)
        }
    }

    /**
     * After 300 ms, tells the host the current type-4 sub-question page, or -1 for every other
     * type.
     */
    private fun setChangeTipNumber() {
        val takingExamActivity = activity as TakingExamActivity
        if (QuestionTools.getQuestionType(exam.type) == 4) {
            Handler().postDelayed(
                {
                    takingExamActivity.setUserAnswerNumber(requireView().findViewById<ViewPager>(R.id.vpTopic).currentItem)
                }, 300
            )
        } else {
            Handler().postDelayed(
                {
                    takingExamActivity.setUserAnswerNumber(
                        -1
                    )
                }, 300
            )
        }
    }

    /**
     * Reads or sets the page of the type-4 sub-question pager, reading 0 when the pager is not
     * found.
     */
    var currentTab: Int
        get() {
        return if (requireView().findViewById<ViewPager>(R.id.vpTopic) != null) {
            requireView().findViewById<ViewPager>(R.id.vpTopic).currentItem
        } else {
            0
        }
    }

        set(currentItem) {
        if (requireView().findViewById<ViewPager>(R.id.vpTopic) != null) {
            requireView().findViewById<ViewPager>(R.id.vpTopic).currentItem = currentItem
        }
    }

    /**
     * Pairs with the register call in initView.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Layout id handed to the base class for this fragment.
     */
    override fun getContentView(): Int {
        return R.layout.fragment_topic
    }

    override fun initImmersionBar() {
    }

    /**
     * As for the mock exam: on code 0 the sent text is remembered, so the same answer is not sent
     * again, and the screen closes when finish is set. Any other code or a failure changes nothing.
     */
    class SendAnswerObserver(private val fragment: ExercisesTopicFragment, private val finish: Boolean, activity: FragmentActivity?) :
        BaseObserver<RespStateBean>(activity) {
        override fun onSuccess(t: RespStateBean?) {
            if (t != null && t.code == 0) {
                // answerText is the text sendAnswer computed just before making this request.
                fragment.sentAnswer = fragment.answerText
                if (finish) {
                    fragment.activity?.finish()
                }
            }
        }

        override fun onFail(e: ApiException?) {
        }
    }
}
