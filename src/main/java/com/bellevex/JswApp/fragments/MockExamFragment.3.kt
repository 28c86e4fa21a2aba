package com.bellevex.JswApp.fragments

import android.Manifest
import android.app.Activity
import android.content.Context
import android.net.http.SslError
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import com.bellevex.JswApp.R
import com.bellevex.JswApp.activitys.MockTakingExamActivity
import com.bellevex.JswApp.entity.RespExerciseListEntity
import com.bellevex.JswApp.utils.MPermissionUtils
import com.bellevex.JswApp.utils.QuestionTools
import com.bellevex.JswApp.utils.ToastUtil
import com.bellevex.JswApp.utils.ToolUtils
import com.bellevex.JswApp.views.popwindow.ChooseMockNewScoreWindow

class MockExamFragment : BaseFragment(), View.OnClickListener {
    lateinit var exam: RespExerciseListEntity.DataBean.RecordsBean
    private var isInit = false
    private var duration = 0L
    /**
     * Besides the text, the emptiness of this list decides whether an empty answer still counts as
     * status "1".
     */
    var pictureList = arrayListOf<String>()
    private var itemPosition: Int = 0
    private var scoreNewPopWindow: ChooseMockNewScoreWindow? = null
    var isScore = false
    var mockType = 0
    private var startTime: Long = 0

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


        // exam must be assigned before the first edit, because the watcher writes to it straight
        // away.
        requireView().findViewById<EditText>(R.id.answerEt).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            // The answer text is copied into exam on every keystroke. Status becomes "3" only when
            // both the text and pictureList are empty; any text or any picture gives "1".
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
                // Mirrors the bottom field into answerEt, whose own watcher then updates
                // userAnswer and status, so that logic lives in one place.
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

            override fun onPageSelected(position: Int) {
                ToolUtils.HideKeyboard(requireView().findViewById<ViewPager>(R.id.questionVp))
                // Saves under the old itemPosition before it is overwritten below; swapping these
                // steps would store the answer against the newly selected page.
                saveItemAnswer(itemPosition, false)
                // Restarts the answer timer and clears the duration for the page just entered.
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
        // Any certificate error cancels the load, so the page is never shown over a failed TLS
        // check.
        requireView().findViewById<WebView>(R.id.topicWeb).setWebViewClient(object : WebViewClient() {
            override fun onReceivedSslError(webView: WebView?, sslErrorHandler: SslErrorHandler, sslError: SslError?) {
                sslErrorHandler.cancel()
            }
            // Links of the form http://position/<n> jump to page n of the topic pager
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                // With no view or request there is nothing to route; returning true still keeps
                // the WebView from loading anything.
                if (view == null || request == null) {
                    return true
                }
                val target = request.url.toString()
                if (target.isNotBlank()) {
                    val postion = target.replace("http://position", "").replace("/", "").toInt()
                    requireView().findViewById<ViewPager>(R.id.vpTopic).setCurrentItem(postion)
                }
                // Always true, so the WebView never navigates away from the topic content itself.
                return true
            }
        })
        requireView().findViewById<ViewPager>(R.id.vpTopic).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                requireView().findViewById<ViewPager>(R.id.vpTopic).requestLayout()
                ToolUtils.HideKeyboard(requireView().findViewById<ViewPager>(R.id.vpTopic))
                (activity as MockTakingExamActivity).setTipNumber()
                // Saves using the question pager's itemPosition, which a topic page change leaves
                // as it is.
                saveItemAnswer(itemPosition, false)
            }

        })
    }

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
                // Toggles the tag flag and swaps the icon so it matches the new value.
                exam.isTag = !exam.isTag
                if (exam.isTag) {
                    requireView().findViewById<ImageView>(R.id.ivTag).setImageResource(R.drawable.icon_mock_tag)
                } else {
                    requireView().findViewById<ImageView>(R.id.ivTag).setImageResource(R.drawable.icon_mock_tag_two)

                }
            }
            R.id.lookUpTv -> {
                requireView().findViewById<View>(R.id.lookUpLineView).visibility = View.VISIBLE
                setAnswerAnalysis()
            }
            R.id.addIv, R.id.addBottomIv -> {
                ToolUtils.HideKeyboard(requireView().findViewById<ImageView>(R.id.addIv))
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
                val mainContext = activity as MockTakingExamActivity
                // The activity is taken before the 300 ms delay, so the switch does not call
                // activity on a fragment that may have detached by then.
                Handler().postDelayed({
                    mainContext.switchExam()
                }, 300)
            }
        }
    }

    /**
     * Each call builds a new window; the listener reads the score from whichever window is
     * current.
     */
    private fun showNewScorePopWindow() {
        scoreNewPopWindow = ChooseMockNewScoreWindow(getActivity() as Activity?, exam.score, View.OnClickListener { v ->
            ToolUtils.HideKeyboard(v)
            // An empty score shows a toast and leaves the window open, so no score is saved and no
            // switch happens.
            if (scoreNewPopWindow!!.getScore().isNullOrEmpty()) {
                ToastUtil.showShort(activity as Context, "请填写分数！")
            } else {
                exam.answerScore = scoreNewPopWindow!!.getScore()
                exam.status = "1"
                // Disabled once a score is stored, so the label shows the saved value instead of
                // reacting to taps.
                requireView().findViewById<TextView>(R.id.saveQuestionScoreTv).isEnabled = false
                requireView().findViewById<TextView>(R.id.saveQuestionScoreTv).text = exam.answerScore.toString()
                requireView().findViewById<TextView>(R.id.saveQuestionScoreTv).setTextColor(ContextCompat.getColor(activity as Context, R.color.color_ff4e00))
                requireView().findViewById<TextView>(R.id.saveQuestionScoreTv).setBackgroundResource(R.drawable.shape_ellipse_solid_fff6f5_25dp)
                // The answer is sent before the delayed switch and before the window is dismissed.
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

    private fun setAnswerAnalysis() {
        // Does nothing until isInit is set, so an early tap on lookUpTv changes no views.
        if (!isInit) {
            return
        }
        // These analysis views are shown first and the type branches below may hide them again;
        // type 4 hides all of them, so this order must stay.
        requireView().findViewById<WebView>(R.id.answerContentTv).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.knowledgeTv).visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.knowledgeLl).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.knowledgeChapterNameHintTv).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.knowledgeChapterNameTv).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.lookUpTv).visibility = View.GONE

        // Type 4 hides every answer and analysis view. Types 3, 5 and 6 show the score views.
        // Every other type shows the objective answer views.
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
                // Only mock types 1 and 2 offer saving together with a score.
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
}
