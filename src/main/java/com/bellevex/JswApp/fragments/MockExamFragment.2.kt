package com.bellevex.JswApp.fragments

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import biz.laenger.android.vpbs.BottomSheetUtils
import biz.laenger.android.vpbs.ViewPagerBottomSheetBehavior
import classcool_enterprise.zhixing.com.classcool_enterprise.adapter.NewQuestionPageFragmentAdapter
import classcool_enterprise.zhixing.com.classcool_enterprise.adapter.PagerNewFragmentAdapter
import com.flyco.tablayout.SlidingTabLayout
import com.bellevex.JswApp.R
import com.bellevex.JswApp.activitys.MockTakingExamActivity
import com.bellevex.JswApp.adapter.baseAdapter.BaseRecyclerAdapter
import com.bellevex.JswApp.entity.RespExerciseListEntity
import com.bellevex.JswApp.utils.QuestionTools
import com.bellevex.JswApp.utils.ScreenUtil
import com.bellevex.JswApp.utils.ToolUtils
import com.bellevex.JswApp.views.BottomSheetBehavior2

class MockExamFragment : BaseFragment() {
    private var duration = 0L
    private var position = 0
    var mockType = 0
    //数据
    lateinit var exam: RespExerciseListEntity.DataBean.RecordsBean
    var pictureAdapter: BaseRecyclerAdapter<String>? = null
    private var fragmentList = ArrayList<Fragment>()
    private var questionFragmentList = ArrayList<Fragment>()
    var userAnswer: Array<Char> = arrayOf()
    var pictureList = ArrayList<String>()

    /*
     * Fills the fragment's views from the current exam: sizes the bottom
     * sheets, loads the title, answer and score texts, sets up the topic and
     * question pagers, and shows or hides controls by question type and mock mode.
     */
    override fun initData() {
        var newQuestionbottomSheet = ViewPagerBottomSheetBehavior.from(requireView().findViewById(R.id.newQuestionLl) as LinearLayout)
        // The pager sheet peeks at half the screen height, while its item area below is sized to
        // the full screen height.
        newQuestionbottomSheet.setPeekHeight(ScreenUtil.getScreenHeight(requireActivity()) / 2);
        val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.getScreenHeight(requireActivity()))
        requireView().findViewById<LinearLayout>(R.id.newQuestionItemLl).layoutParams = params

        val bottomSheet = BottomSheetBehavior2.from(requireView().findViewById(R.id.bottomAnswerLl) as LinearLayout)
        //设置BottomSheet默认高度
        bottomSheet.setPeekHeight(ScreenUtil.getScreenHeight(requireActivity()) / 3);
        val height = ScreenUtil.getScreenHeight(requireActivity()) * 2 / 3
        val params1 = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)
        requireView().findViewById<NestedScrollView>(R.id.bottomNestedScrollView).layoutParams = params1
        // The left and right padding are converted from 20 dp to pixels. The top and bottom
        // padding stay 0.
        requireView().findViewById<NestedScrollView>(R.id.bottomNestedScrollView).setPadding(
            ToolUtils.dip2px(requireActivity(), 20f), 0, ToolUtils.dip2px(requireActivity(), 20f), 0
        )

        // position is zero-based and shown one-based, so position 0 displays "1.".
        requireView().findViewById<TextView>(R.id.examTitleNumTv).text = (position +1).toString()+"."
        requireView().findViewById<WebView>(R.id.examTitleTv).loadDataWithBaseURL(null,if (exam.title != null) { ToolUtils.webViewBreak(exam.title)  } else {""},"text/html","utf-8",null)
        // In mockType 3 or 4 this shows exam.parsing, and otherwise exam.answer. Either way a null
        // value falls back to the placeholder text.
        requireView().findViewById<WebView>(R.id.answerContentTv).loadDataWithBaseURL(null,if ((mockType == 3 || mockType == 4)) {
            if (exam.parsing != null) { ToolUtils.webViewBreak(exam.parsing ) } else {"暂无答案解析"} } else {
            if (exam.answer != null) { ToolUtils.webViewBreak(exam.answer) } else {"暂无答案解析"} },"text/html","utf-8",null)
        // A null or blank scoring rule shows "无".
        requireView().findViewById<TextView>(R.id.scoreContentTv).text = if (exam.scoreCriteria != null && exam.scoreCriteria.isNotBlank()) { exam.scoreCriteria } else {"无"}
        //解题用时
        if (exam.duration != null) { requireView().findViewById<TextView>(R.id.useTimeTv).text = exam.duration.toLong().toString() }
        // knowledge is checked with isNotEmpty, so a whitespace-only value is still shown as is.
        if (exam.knowledge != null && exam.knowledge.isNotEmpty()) {
            requireView().findViewById<TextView>(R.id.knowledgeTipsTv).text = exam.knowledge
        } else {
            requireView().findViewById<TextView>(R.id.knowledgeTipsTv).text = "暂无考点"
        }
        // The summary name is appended after a space only when both names are non-blank. A blank
        // chapter name shows "无" even if a summary name exists.
        if (exam.chapterName != null && exam.chapterName.isNotBlank()) {
            requireView().findViewById<TextView>(R.id.knowledgeChapterNameTv).text =
                if (exam.summaryName != null && exam.summaryName.isNotBlank()) "${exam.chapterName} ${exam.summaryName}" else exam.chapterName
        } else { requireView().findViewById<TextView>(R.id.knowledgeChapterNameTv).text = "无" }

        // bottomCl starts hidden here. The mockType branch below runs after the type branch, so it
        // can show it again (mockType 0 with category 6) and has the last word on shared views.
        requireView().findViewById<CoordinatorLayout>(R.id.bottomCl).visibility = View.GONE

        // This branches on the category returned by QuestionTools.getQuestionType, not on
        // exam.type itself.
        when(QuestionTools.getQuestionType(exam.type)){
            1, 2 ->{
                requireView().findViewById<TextView>(R.id.lookUpTv).text = "查看解析"
                requireView().findViewById<CoordinatorLayout>(R.id.bottomCl).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.examAnswerHintTv).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.examMaterialTv).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.answerLl).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.mineAnswerTv).text = exam.userAnswer?:""
                requireView().findViewById<TextView>(R.id.systemAnswerTv).text = exam.answer?:""
                if(QuestionTools.getQuestionType(exam.type) == 2){
                    if (exam.userAnswer != null){
                        if (exam.userAnswer.isNotEmpty()){
                            if (exam.userAnswer.contains(",")){
                                val subString = exam.userAnswer.split(",")
                                for (item in subString) {
                                    // Each comma-separated item's first letter is stored at its
                                    // offset from 'A', so "A,C" fills slots 0 and 2. userAnswer
                                    // must already have a slot for every letter that can occur, or
                                    // this indexing throws.
                                    userAnswer[item.toCharArray()[0].code - 'A'.code] = item.toCharArray()[0]
                                }
                            }else{
                                // A single letter without commas takes the same offset rule, so
                                // "B" goes to slot 1.
                                userAnswer[exam.userAnswer.toCharArray()[0].code - 'A'.code] = exam.userAnswer.toCharArray()[0]
                            }
                        }
                    }
                }else{
                    if (exam.userAnswer != null){
                        if (exam.userAnswer.isNotEmpty()){
                            // For this category only the first character is kept, and it always
                            // goes to slot 0.
                            userAnswer[0] = exam.userAnswer.toCharArray()[0]
                        }
                    }
                }
                if (exam.material != null) {
                    // Material that is exactly "<p><br></p>" counts as empty. Any other material
                    // has its paragraph tags stripped before it is shown as rich text.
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
                // Empty paragraphs are appended after the material, and a null material loads an
                // empty page.
                requireView().findViewById<WebView>(R.id.questionTitleWb).loadDataWithBaseURL(null,if  (exam.material != null) { exam.material +"<p><br><br><br><br><br><br></p>"} else {"" },"text/html","utf-8",null)
                requireView().findViewById<WebView>(R.id.questionTitleWb).setBackgroundColor(ContextCompat.getColor(requireActivity(), R.color.color_fafafa))
                requireView().findViewById<WebView>(R.id.questionTitleWb).setBackgroundResource(R.color.color_fafafa)
                //子题目集合
                questionFragmentList.clear()
                // The pager, tabs and bottom-sheet hookup are set only when there are child
                // topics. With none, questionVp keeps whatever adapter it already had.
                if (exam.childExamTopicVo != null && exam.childExamTopicVo.isNotEmpty()) {
                    for (i in exam.childExamTopicVo.indices){
                        // The boolean is true only for mockType 3 or 4, the same modes that show
                        // the parsing instead of the answer.
                        var pre = MockNewQuestionItemFragment().newInstance(exam.childExamTopicVo[i],exam,i ,exam.type,position,mockType == 3 || mockType == 4,mockType)
                        questionFragmentList.add(pre)
                    }
                    requireView().findViewById<ViewPager>(R.id.questionVp).adapter = NewQuestionPageFragmentAdapter(childFragmentManager , questionFragmentList, exam.childExamTopicVo);
                    requireView().findViewById<SlidingTabLayout>(R.id.questionTab).setViewPager(requireView().findViewById<ViewPager>(R.id.questionVp));
                    // This lets the bottom-sheet behavior follow the scrolling child of the
                    // pager's current page.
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
                // This switch uses the raw exam.type, not the category from QuestionTools. Types
                // 12 and 13 fill the answer area through setUserAnswer, and the others show the
                // title as body text.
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
                        // For type 13, each child gets the parent's non-empty examOptions before
                        // its fragment is built, so the fragment receives the shared options.
                        if (exam.type == 13){
                            if (exam.examOptions != null && exam.examOptions.isNotEmpty()){
                                exam.childExamTopicVo[i].examOptions = exam.examOptions
                            }
                        }
                        var pre = MockTopicItemFragment().newInstance(exam.childExamTopicVo[i], exam, i, exam.type, position,mockType == 3 || mockType == 4,mockType)
                        fragmentList.add(pre)
                        // The tab label is the child's tipNumber followed by "题", for example
                        // "2题".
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

        // This second pass overrides visibility set by the type branch above. Moving it earlier
        // would let the type branch undo its choices.
        when(mockType){
            0 ->{
                requireView().findViewById<ImageView>(R.id.ivTag).visibility = View.VISIBLE
                if (QuestionTools.getQuestionType(exam.type) == 3 || QuestionTools.getQuestionType(exam.type) == 4 || QuestionTools.getQuestionType(exam.type) == 5
                    || QuestionTools.getQuestionType(exam.type) == 6){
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
                        // The bottom margin is the answer sheet's peek height (screen / 3) plus 30
                        // raw pixels, so the collapsed sheet does not cover the content. On a 1920
                        // px screen the margin is 640 + 30 = 670.
                        layoutParams.setMargins(0, 0, 0, ScreenUtil.getScreenHeight(requireActivity()) / 3 + 30);
                        requireView().findViewById<LinearLayout>(R.id.topNsv).layoutParams = layoutParams;
                    }else{
                        var layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        layoutParams.setMargins(0, 0, 0, 0);
                        requireView().findViewById<LinearLayout>(R.id.topNsv).layoutParams = layoutParams;
                        requireView().findViewById<CoordinatorLayout>(R.id.bottomCl).visibility = View.GONE
                        // Category 4 has no save button in mode 0, and the others show it labelled
                        // "保存".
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
                // Category 4 hides the look-up button in modes 1 and 2, and every other category
                // shows it.
                if (QuestionTools.getQuestionType(exam.type) == 4){
                    requireView().findViewById<TextView>(R.id.lookUpTv).visibility = View.GONE
                }else{
                    requireView().findViewById<TextView>(R.id.lookUpTv).visibility = View.VISIBLE
                }
            }
            3,4 ->{
                requireView().findViewById<EditText>(R.id.answerEt).setEnabled(false)
                requireView().findViewById<ImageView>(R.id.addIv).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.saveTv).visibility = View.GONE
                // This check runs before pictureList is rebuilt from exam.userImg below, so it
                // sees the list's earlier contents.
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
                // The score gets the 分 suffix, so 8 shows "8分". A null score shows nothing.
                requireView().findViewById<TextView>(R.id.lookPraiseNumTv).text = if (exam.answerScore != null) { "${exam.answerScore}分"} else { "" }
                requireView().findViewById<LinearLayout>(R.id.saveScoreLl).visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.addIv).visibility = View.GONE
                setAnswerAnalysis()
            }

        }

        //处理图片数据
        pictureList.clear()
        // userImg is a comma-separated list. A value without commas is one picture, and null or
        // empty gives an empty list.
        if (exam.userImg != null && exam.userImg.isNotEmpty()) {
            if (exam.userImg.contains(",")){
                var imgList = exam.userImg.split(",")
                pictureList.addAll(imgList)
            }else{
                pictureList.add(exam.userImg)
            }
        }
        // Three or more pictures hide both add and camera buttons. One or two hide only the camera
        // buttons. With none, both stay as the layout left them.
        if (pictureList.size >= 3){
            requireView().findViewById<ImageView>(R.id.addIv).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.addBottomIv).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.cameraIv).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.cameraBottomIv).visibility = View.GONE
        }else if (pictureList.size > 0){
            requireView().findViewById<ImageView>(R.id.cameraIv).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.cameraBottomIv).visibility = View.GONE
        }
        // pictureAdapter must be assigned before initData runs. The !! throws if it is still null.
        pictureAdapter!!.refresh(pictureList)
        // Runs after all views are filled, so the theme applies to their final state.
        changeDayOrNight()

        if (activity != null){
            // The host activity must be a MockTakingExamActivity. Any other non-null host makes
            // this cast throw.
            if ((activity as MockTakingExamActivity).isScore()){
                setMockScore()
            }
        }

        // The tag icon follows exam.isTag() and is set last, whatever mode showed ivTag.
        if (exam.isTag()){
            requireView().findViewById<ImageView>(R.id.ivTag).setImageResource(R.drawable.icon_mock_tag)
        }else{
            requireView().findViewById<ImageView>(R.id.ivTag).setImageResource(R.drawable.icon_mock_tag_two)
        }
    }
}
