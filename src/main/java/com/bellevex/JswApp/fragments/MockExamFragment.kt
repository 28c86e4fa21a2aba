package com.bellevex.JswApp.fragments

import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bellevex.JswApp.R
import com.bellevex.JswApp.adapter.baseAdapter.BaseRecyclerAdapter
import com.bellevex.JswApp.adapter.baseAdapter.SayRecyclerAdapter
import com.bellevex.JswApp.entity.RespExerciseListEntity
import com.bellevex.JswApp.entity.RespExerciseListEntity.DataBean.RecordsBean.ExamOptions
import com.bellevex.JswApp.utils.ToolUtils
import com.bellevex.JswApp.views.loadingview.CustomWaitDialog
import com.bellevex.JswApp.views.popwindow.ChooseMockNewScoreWindow
import com.bellevex.JswApp.views.popwindow.ChooseMockScoreWindow
import com.bellevex.JswApp.views.popwindow.ChoosePhotoPopWindow
import com.zzhoujay.richtext.ImageHolder
import com.zzhoujay.richtext.RichText
import java.util.ArrayList
import java.util.concurrent.Executors
import org.greenrobot.eventbus.EventBus

class MockExamFragment : BaseFragment() {

    private val fragmentList = ArrayList<Fragment>()
    private val questionFragmentList = ArrayList<Fragment>()
    /**
     * Assigned in initView; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var adapter: SayRecyclerAdapter<ExamOptions>
    private var itemPosition = 0
    private var position = 0
    private var allPosition = 0
    lateinit var exam: RespExerciseListEntity.DataBean.RecordsBean
    lateinit var customeDialog: CustomWaitDialog
    private var examPaperId = ""
    private var scorePopWindow: ChooseMockScoreWindow? = null
    private var scoreNewPopWindow: ChooseMockNewScoreWindow? = null
    var mockType = 0
    private var isInit = false
    private var choosePhotoPopWindow: ChoosePhotoPopWindow? = null
    lateinit var pictureAdapter: BaseRecyclerAdapter<String>
    var isNight = false
    var isScore = false
    private var startTime = 0L
    private var duration = 0L
    /**
     * Fill value for answer slots that have not been answered yet.
     */
    var INIT_CHAR = ' '
    var userAnswer = arrayOf<Char>()
    var curExamOptions: ArrayList<ExamOptions>? = ArrayList()
    var sentAnswer = ""
    private var batchCode = "0"
    /**
     * Submitted tasks run one at a time, in the order they were submitted.
     */
    private val mSingleThreadService = Executors.newSingleThreadExecutor()
    var pictureList = ArrayList<String>()

    /**
     * Builds a separate fragment. The receiver's own fields are left unchanged, so this can be
     * called on any instance.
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
        // A null id keeps the empty-string default rather than overwriting it.
        if (examPaperId != null) {
            this.examPaperId = examPaperId
        }
        this.mockType = mockType
        this.batchCode = batchCode
        exam = record
        // A null list gives a null curExamOptions, but a list that is not an ArrayList throws
        // ClassCastException here.
        curExamOptions = exam.examOptions as ArrayList<ExamOptions>?

        // One answer slot per option for option-based types, a single slot for the other answerable types
        when (exam.type) {
            2,
            11 -> {
                // Throws if examOptions was null. With four options this makes four INIT_CHAR
                // slots, one per option.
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
                // Other types get no slots, so any indexing into userAnswer must first check its
                // size.
                userAnswer = arrayOf()
            }
        }
    }


    private fun setRichTextView(text: String, tv: TextView) {
        RichText.fromHtml(ToolUtils.delHTMLTag(text))
            .autoFix(false)
            .singleLoad(false)
            .scaleType(ImageHolder.ScaleType.fit_auto)
            .clickable(false).into(tv)
    }

    override fun initView() {
        EventBus.getDefault().register(this)
        requireView().findViewById<RecyclerView>(R.id.answerRv).layoutManager =
            LinearLayoutManager(activity)
        customeDialog = CustomWaitDialog(activity)

        adapter = ExamOptionAdapter(
            this,
            curExamOptions,
            ExamOptionListener(this)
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

        // The same adapter instance backs both picture lists, so both always show the same
        // pictureList contents.
        pictureAdapter = PictureAdapter(this, pictureList)
        requireView().findViewById<RecyclerView>(R.id.pictureRl).adapter = pictureAdapter
        requireView().findViewById<RecyclerView>(R.id.pictureBottomRl).adapter = pictureAdapter

        // Set only after every adapter is attached, so code that checks isInit can rely on adapter
        // and pictureAdapter being initialised.
        isInit = true
    }

}
