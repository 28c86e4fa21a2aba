/*
 * Shows the result report of a finished mock exam and lets the user review answers, redo wrong
 * ones, retake the set or share a screenshot of the report. Route parameters injected by ARouter
 * in initView identify the exam record. initData then sends three independent requests on that
 * record: paper detail with scores and a per-type breakdown, knowledge-point tags, and set-level
 * statistics. Their main-thread callbacks fill the views and the two list-backed adapters. The
 * score bar width depends on the width stored in measuredWith by the pre-draw listener, and
 * examPaperId comes only from the paper-detail response, which the retake navigation then
 * forwards.
 */
package com.bellevex.JswApp.activitys

import android.content.Intent
import android.graphics.Typeface
import android.view.Gravity
import android.view.View
import android.widget.RelativeLayout

import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.bellevex.JswApp.App
import com.bellevex.JswApp.R
import com.bellevex.JswApp.adapter.baseAdapter.BaseRecyclerAdapter
import com.bellevex.JswApp.adapter.baseAdapter.SmartViewHolder
import com.bellevex.JswApp.entity.KnowledgesBean
import com.bellevex.JswApp.entity.RespExamPaperBean
import com.bellevex.JswApp.entity.RespExamReportBean
import com.bellevex.JswApp.utils.BigDecimalUtils
import com.bellevex.JswApp.utils.QuestionTools
import com.bellevex.JswApp.utils.TimeUtil
import com.bellevex.JswApp.utils.ToastUtil
import com.bellevex.JswApp.utils.ToolUtils
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.RetrofitFactory
import com.bellevex.JswApp.utils.http.exception.ApiException
import com.bellevex.JswApp.views.FlowLayoutManager
import com.bellevex.JswApp.views.decoration.SpaceItemDecoration
import com.bellevex.JswApp.views.popwindow.ChooseShareWindow
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_exam_mock_report.*

import java.io.File
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * Route path by which other screens open this activity through ARouter; the Autowired fields below
 * receive the extras of that navigation.
 */
@Route(path = "/app/exam/mock/MockExamReportActivity")
class MockExamReportActivity : BaseActivity(), View.OnClickListener, UMShareListener {
    /**
     * Filled only by ARouter injection in initView and passed unchanged to the retake screen,
     * together with startTime and examPaperTitle.
     */
    @Autowired
    @JvmField
    var endTime: String = ""

    @Autowired
    @JvmField
    var examPaperTitle: String = ""

    @Autowired
    @JvmField
    var startTime: String = ""

    /**
     * Bound to the extra key "id" instead of the field name; this exam record id feeds all three
     * requests and is the reportId for both review screens.
     */
    @Autowired(name = "id")
    @JvmField
    var id_2: String = "" //考试ID

    /**
     * Not used in any request here; it is only forwarded when retaking through nextTv.
     */
    @Autowired
    @JvmField
    var mockExamPaperId: String = ""  //套卷ID

    /**
     * Stays empty until getExamPaper succeeds with a relationId, so a retake tapped earlier
     * forwards an empty examPaperId.
     */
    var examPaperId: String = ""  //试卷ID
    /**
     * Created in initView; initData and the knowledge callback dereference it with !!, so they
     * rely on initView having run first.
     */
    var adapter: BaseRecyclerAdapter<KnowledgesBean.DataBean>? = null
    var scoreAdapter: BaseRecyclerAdapter<RespExamReportBean.DataBean.ExamTopicTypesBean>? = null
    /**
     * Kept so that showSharePop can skip opening a second window while one is already showing.
     */
    private var popWindow: ChooseShareWindow? = null

    override fun getContentView(): Int {
        return R.layout.activity_exam_mock_report
    }

    override fun initImmersionBar() {
        super.initImmersionBar()

        // reset discards the settings applied by the super call before the transparent status bar
        // with dark font is set up.
        mImmersionBar
                .reset()
                .transparentStatusBar()
                .statusBarDarkFont(true)
                .init()
    }

    override fun initView() {
        // Must come before any use of the Autowired fields, which hold their empty defaults until
        // then.
        ARouter.getInstance().inject(this)
        //进度条数字设置字体
        val file = File(ToolUtils.getDownloadDirectory(App.instance).path + "/JswCache/pmzd.ttf")
        // The custom face is used only if the cached file exists; otherwise scoreTv keeps its
        // default typeface.
        if (file.exists()) {
            val typeFace = Typeface.createFromFile(ToolUtils.getDownloadDirectory(App.instance).path + "/JswCache/pmzd.ttf")
            scoreTv.typeface = typeFace
        }

        //标签
        val linearLayoutManager = FlowLayoutManager()
        // Tags are laid out by FlowLayoutManager with an item decoration given 5 dp converted to
        // pixels.
        tagRv.addItemDecoration(SpaceItemDecoration(ToolUtils.dip2px(this, 5f)))
        tagRv.layoutManager = linearLayoutManager
        // Backed by tagList itself; getKnowledges refills that list and calls refresh. A null
        // content shows as empty text.
        adapter = object : BaseRecyclerAdapter<KnowledgesBean.DataBean>(tagList, R.layout.item_exam_report, null) {

            override fun onBindViewHolder(holder: SmartViewHolder, model: KnowledgesBean.DataBean?, position: Int) {
                holder.text(R.id.tagTv, model!!.content ?: "")
            }
        }
        tagRv.adapter = adapter

        //成绩
        val scoreLinerLayoutManager = LinearLayoutManager(this)
        scoreRv.layoutManager = scoreLinerLayoutManager
        // Backed by scoreList; each row shows the type name, score, percentage and time for one
        // question type.
        scoreAdapter = object : BaseRecyclerAdapter<RespExamReportBean.DataBean.ExamTopicTypesBean>(scoreList, R.layout.item_mock_exam_score, null) {

            override fun onBindViewHolder(holder: SmartViewHolder, model: RespExamReportBean.DataBean.ExamTopicTypesBean?, position: Int) {
                //题型
                holder.text(2131298242, QuestionTools.getQuestionTypeName(model!!.type))

                // A whole score prints without its trailing ".0", so 12.0 becomes "12" while 12.5
                // stays "12.5".
                val scoreUserStr = if (model.scoreUser.toString().endsWith(".0")) {
                    model.scoreUser.toString().replace(".0", "")
                } else {
                    model.scoreUser.toString()
                }
                val scoreTotalStr = if (model.scoreTotle.toString().endsWith(".0")) {
                    model.scoreTotle.toString().replace(".0", "")
                } else {
                    model.scoreTotle.toString()
                }


                holder.text(R.id.tvItemMockExamScore, "$scoreUserStr${'/'}$scoreTotalStr")
                //计算百分比
                if (model.scoreTotle.toDouble() > 0) {
                    // Computes score times 100 divided by total to two decimals, rounded half up,
                    // then drops a zero fraction: 15 of 20 gives 75.00, shown as "75%", while 1 of
                    // 3 gives 33.33, shown as "33.33%".
                    holder.text(R.id.tvItemMockExamPercent, (model.scoreUser.multiply(BigDecimal("100")).divide(model.scoreTotle,2,BigDecimal.ROUND_HALF_UP).toString()+"%").replace(".00%","%").replace(".0%","%"))
                } else {
                    holder.text(R.id.tvItemMockExamPercent, "0%")
                }

                //记时
                if (model.durationUser >= 60) {
                    holder.text(R.id.tvItemMockExamTime, BigDecimal(model.durationUser.toString()).divide(BigDecimal("60"), 1, BigDecimal.ROUND_HALF_UP).toPlainString() + "分")
                } else {
                    holder.text(R.id.tvItemMockExamTime, model.durationUser.toString() + "秒")
                }
            }
        }
        scoreRv.adapter = scoreAdapter

        // Shows content immediately; getExamPaper later switches to the empty or no-network state
        // when its request does not produce a report.
        loadingLayout.showContent()
    }

    override fun initListener() {
        nextTv.setOnClickListener(this)
        backIv.setOnClickListener(this)
        shareIv.setOnClickListener(this)
        wrongTv.setOnClickListener(this)
        lookTv.setOnClickListener(this)
        knowledgeMoreTv.setOnClickListener(this)
        knowledgeLessTv.setOnClickListener(this)
    }

    override fun initData() {
        //获取控件宽高
        meaureView()
        // The three requests may finish in any order; each success callback fills only its own
        // views.
        getKnowledges(id_2)
        getExamPaper(id_2)
        getMockExamPaperForApp(id_2)
        // Refreshes with the still-empty tagList; the tags appear when getKnowledges completes.
        adapter!!.refresh(tagList)
    }

    /**
     * Set by the first pre-draw callback, so later passes keep the first measured value.
     */
    var hasMeasured = false
    /**
     * Width in pixels of viewProgressBg, the full track that the score bar is scaled against.
     */
    var measuredWith = 0

    private fun meaureView() {
        // The listener is never removed and runs before every draw; returning true lets each draw
        // go ahead, while false would cancel it.
        viewProgressBg.viewTreeObserver.addOnPreDrawListener {
            if (!hasMeasured) {
                measuredWith = viewProgressBg.measuredWidth
                hasMeasured = true
            }
            //必须 true
            true
        }
    }

    override fun onClick(v: View?) {
        // Each of the three navigation buttons opens TakingMockExamActivity with a different
        // mockType. lookTv sends 4 and wrongTv sends 3, both with this record as reportId. nextTv
        // sends 2 with the set id, paper id and times instead.
        when (v?.id) {
            R.id.backIv -> {
                finish()
            }
            R.id.shareIv -> {
                showSharePop()
            }
            R.id.lookTv -> {
                ARouter.getInstance().build("/app/exam/mock/TakingMockExamActivity")
                        .withInt("mockType", 4)
                        .withString("examPaperTitle", examPaperTitle).withString("reportId", id_2).navigation()
            }
            R.id.wrongTv -> {
                ARouter.getInstance().build("/app/exam/mock/TakingMockExamActivity")
                        .withInt("mockType", 3)
                        .withString("reportId", id_2)
                        .withString("examPaperTitle", examPaperTitle).navigation()
            }
            R.id.nextTv -> {
                ARouter.getInstance().build("/app/exam/mock/TakingMockExamActivity")
                        .withString("startTime", startTime)
                        .withString("endTime", endTime)
                        .withString("examPaperTitle", examPaperTitle)
                        .withInt("mockType", 2)
                        .withString("mockExamPaperId", mockExamPaperId)
                        .withString("examPaperId", examPaperId)  //需要
                        .navigation()
            }
            // The two toggles swap places so that only one is visible; hiding tagRv collapses the
            // tag list.
            R.id.knowledgeLessTv -> {
                tagRv.visibility = View.GONE
                knowledgeLessTv.visibility = View.GONE
                knowledgeMoreTv.visibility = View.VISIBLE
            }
            R.id.knowledgeMoreTv -> {
                tagRv.visibility = View.VISIBLE
                knowledgeLessTv.visibility = View.VISIBLE
                knowledgeMoreTv.visibility = View.GONE
            }
        }
    }

    fun showSharePop() {

        // The screenshot of scrollNv is taken and compressed on every call, before the check for
        // an already showing window.
        val bitmap = ToolUtils.getBitmapByView(scrollNv)
        var scaleShare = ToolUtils.compressImage(bitmap)
        val thumb = UMImage(this, scaleShare)
        // The image serves as its own thumbnail.
        thumb.setThumb(thumb)

        // A second tap while the window is open does nothing more.
        if (popWindow != null) {
            if (popWindow!!.isShowing) {
                return
            }
        }

        // A new window is built each time it opens; the click callback captures thumb, so it
        // shares the screenshot taken in this call.
        popWindow = ChooseShareWindow(this, true, View.OnClickListener {
            when (it.id) {
                // Only dismisses the window; nothing is shared.
                R.id.ll_microblog -> {
                    popWindow?.dismiss()
                }
                R.id.ll_sendWxFriend -> {
                    // The outcome comes back through this activity's UMShareListener methods.
                    ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN)
                            .withMedia(thumb)
                                    .setCallback(this).share()
                    popWindow?.dismiss()
                }
                R.id.ll_wxCircleFriends -> {
                    ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                            .withMedia(thumb)
                            .setCallback(this).share()
                    popWindow?.dismiss()
                }
            }
        })

        // Centered on allLl and shifted upward by the value from getNavigationBarHeightIfRoom.
        popWindow!!.showAtLocation(allLl, Gravity.CENTER, 0, -ToolUtils.getNavigationBarHeightIfRoom(this))
    }

    /**
     * 获取试卷详情
     */
    fun getExamPaper(id: String) {
        // Bound to the lifecycle so the subscription ends with the activity; the request runs on
        // io and the callback on the main thread, because it changes views.
        RetrofitFactory.getFactory().createService()
                .getUserExamPaperForApp(id).compose<RespExamReportBean>(bindToLifecycle<RespExamReportBean>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespExamReportBean>(this@MockExamReportActivity) {
                    override fun onSuccess(baseRespose: RespExamReportBean?) {
                        // A non-zero code or missing data hides the report and shows the empty
                        // state.
                        if (baseRespose != null && baseRespose.code == 0 && baseRespose.data != null) {
                                // Saved for the retake navigation started by nextTv.
                                examPaperId = if (baseRespose?.data?.relationId != null) baseRespose?.data?.relationId!! else ""
                                if (baseRespose?.data?.title != null) {
                                    titleTv.text =baseRespose?.data?.title
                                } else {
                                    titleTv.text = ""
                                }
                                if (baseRespose?.data?.duration != null) {
                                    // Only updated when a duration is present; otherwise the view
                                    // keeps its layout text.
                                    timeTv.text = TimeUtil.getFormatBigTime(baseRespose?.data?.duration!!.toLong())
                                }
                                if(baseRespose?.data?.examResult!=null){
                                    // examResult holds one character per question, with '1' for a
                                    // correct answer. For example, "1101" gives 4 in total, and
                                    // removing the "1"s leaves "0", so 3 are right and 1 is wrong.
                                    tvAll.text = baseRespose?.data?.examResult?.length.toString()+"题"
                                    val errorCount = baseRespose?.data?.examResult?.replace("1","")
                                    tvAgree.text = (baseRespose?.data?.examResult?.length!!-errorCount!!.length).toString()+"题"
                                    //错的
                                    tvError.text = errorCount?.length.toString()+"题"
                                    // The minutes label is set only inside this branch, so it
                                    // appears only when examResult is present; duration and "60"
                                    // go to BigDecimalUtils.div with 1 as the last argument.
                                    tvTimeBottom.text = BigDecimalUtils.div(baseRespose?.data?.duration.toString(),"60",1)+"分钟"
                                }
                                // tvTwo shows the total, and its width is also used below to cap
                                // the bar.
                                tvTwo.text = baseRespose?.data?.totalScore.toString()+"分"
                                tvOne.text = baseRespose?.data?.score.toString()+"分"
                                scoreTv.text = baseRespose?.data?.score.toString()+"分"
                                tvProgressScore.text = baseRespose?.data?.score.toString()+"分"
                                // The bar is sized only when both score and total are positive;
                                // otherwise it keeps its layout width.
                                if (baseRespose?.data?.score != null && baseRespose?.data?.totalScore != null && baseRespose?.data?.score!!.toDouble()>0 && baseRespose?.data?.totalScore!!.toDouble()>0) {
                                    var progressWidth = 0
                                    // The width is score * measuredWith / totalScore, multiplied
                                    // before dividing so the ratio is not rounded early. The bar width is
                                    // capped at measuredWith - tvTwo.width - 15 so it stops before
                                    // the total label. With measuredWith 600 and tvTwo 100 wide,
                                    // the cap is 485.
                                    if (baseRespose?.data?.score?.multiply(BigDecimal(measuredWith))!!.divide(baseRespose?.data?.totalScore,RoundingMode.HALF_UP).toInt() > measuredWith-tvTwo.width-15) {
                                        progressWidth = measuredWith-tvTwo.width-15
                                    }else{
                                    // Uncapped case: with a score of 72, a total of 100 and a
                                    // measuredWith of 600, 43200 divided by 100 gives 432, which
                                    // is below the cap of 485. The quotient keeps the scale of
                                    // score times width, and toInt drops any fraction.
                                    progressWidth = baseRespose?.data?.score?.multiply(BigDecimal(measuredWith))!!.divide(baseRespose?.data?.totalScore,RoundingMode.HALF_UP).toInt()
                                    }
                                    val lp = viewProgress.layoutParams
                                    lp.width = progressWidth
                                    viewProgress.layoutParams = lp

                                    // The position marker starts where the bar ends.
                                    val lp2 = viewProgressPosition.layoutParams as RelativeLayout.LayoutParams
                                    lp2.leftMargin = progressWidth
                                    viewProgressPosition.layoutParams = lp2

                                    val lp3 = tvProgressScore.layoutParams as RelativeLayout.LayoutParams
                                    // The score label sits 15 dp past the end of the bar, or 20 dp
                                    // past it when the bar was capped.
                                    lp3.leftMargin = progressWidth + if(progressWidth==measuredWith-tvTwo.width-15) ToolUtils.dip2px(this@MockExamReportActivity,20f) else ToolUtils.dip2px(this@MockExamReportActivity,15f)
                                    tvProgressScore.layoutParams = lp3
                                }

                                if (baseRespose?.data?.scoreObjective != null) {
                                    objectiveScoreTv.text = baseRespose?.data?.scoreObjective.toString()
                                }
                                if (baseRespose?.data?.scoreSubjective != null) {
                                    subjectiveScoreTv.text = baseRespose?.data?.scoreSubjective.toString()
                                }

                                // The per-type rows and their header appear only for a non-empty
                                // list; otherwise both are hidden and scoreList keeps its previous
                                // content.
                                if(baseRespose?.data?.examTopicTypes!=null && !(baseRespose?.data?.examTopicTypes!!.isEmpty())){
                                    scoreLineView.visibility = View.VISIBLE
                                    scoreHintLl.visibility = View.VISIBLE
                                    // Cleared before adding so that a repeated load does not
                                    // duplicate rows.
                                    scoreList.clear()
                                    scoreList.addAll(baseRespose?.data?.examTopicTypes!!)
                                    scoreAdapter!!.refresh(scoreList)
                                }else {
                                    scoreLineView.visibility = View.GONE
                                    scoreHintLl.visibility = View.GONE
                                }

                                mockReportLl.visibility = View.VISIBLE
                                loadingLayout.showContent()
                        } else {
                                mockReportLl.visibility = View.GONE
                                loadingLayout.showEmpty()
                        }
                    }

                    override fun onFail(error: ApiException?) {
                        mockReportLl.visibility = View.GONE
                        // The retry reloads the paper and the knowledge points; the set statistics
                        // are not requested again.
                        loadingLayout.showNoNetwork {
                            getExamPaper(id)
                            getKnowledges(id)
                        }
                    }
                })
    }

    /**
     * 获取考试知识点列表
     */
    fun getKnowledges(id: String) {
        RetrofitFactory.getFactory().createService()
                .getKnowledges(id).compose<KnowledgesBean>(bindToLifecycle<KnowledgesBean>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<KnowledgesBean>(this@MockExamReportActivity) {
                    override fun onSuccess(baseRespose: KnowledgesBean?) {
                        // Only a successful, non-empty list replaces the tags; an empty list
                        // leaves the current ones.
                        if (baseRespose != null) {
                            if (baseRespose?.code!! == 0 && baseRespose?.data != null) {
                                if (baseRespose?.data != null && !baseRespose?.data!!.isEmpty()) {
                                    tagList.clear()
                                    tagList.addAll(baseRespose?.data!!)
                                    adapter!!.refresh(tagList)
                                }
                            }
                        }
                    }

                    // A failure leaves the tags as they are and shows nothing.
                    override fun onFail(error: ApiException?) {
                    }
                })
    }

    /**
     * Initialized at construction, so both lists are available to initView and initData even
     * though they are declared down here.
     */
    private val tagList = ArrayList<KnowledgesBean.DataBean>()
    private val scoreList = ArrayList<RespExamReportBean.DataBean.ExamTopicTypesBean>()

    /**
     * 套卷详情
     */
    private fun getMockExamPaperForApp(id: String) {
        RetrofitFactory.getFactory().createService()
                .getMockExamPaperForApp(id).compose<RespExamPaperBean>(bindToLifecycle<RespExamPaperBean>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespExamPaperBean>(this@MockExamReportActivity) {
                    override fun onSuccess(baseRespose: RespExamPaperBean?) {
                        if (baseRespose != null) {
                            if (baseRespose?.code!! == 0 && baseRespose?.data != null) {
                                // A missing or empty value shows "-".
                                if(baseRespose?.data?.averageScore==null||baseRespose?.data?.averageScore!!.isEmpty()) tvAverageScore.text = "-" else tvAverageScore.text = baseRespose?.data?.averageScore!!
                                if(baseRespose?.data?.maxScore==null||baseRespose?.data?.maxScore!!.isEmpty()) tvMaxScore.text = "-" else tvMaxScore.text = baseRespose?.data?.maxScore!!
                                if(baseRespose?.data?.ranking==null||baseRespose?.data?.ranking!!.isEmpty()) tvRanking.text = "-" else tvRanking.text = baseRespose?.data?.ranking!!
                                // The total is shown with a leading "/" after the ranking, for
                                // example "/120"; a missing total shows "/" alone.
                                if(baseRespose?.data?.totleNum==null||baseRespose?.data?.totleNum!!.isEmpty()) tvTotleNum.text = "/" else tvTotleNum.text = "/"+baseRespose?.data?.totleNum!!
                            }
                        }
                    }

                    // A failure leaves the statistics views unchanged.
                    override fun onFail(error: ApiException?) {
                    }
                })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards the result so the share SDK receives the results of screens it started.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

    override fun onStart(p0: SHARE_MEDIA?) {
    }

    override fun onResult(p0: SHARE_MEDIA?) {
        // Called on a completed share; only a toast is shown.
        ToastUtil.showShort(this, "分享成功")
    }

    override fun onCancel(p0: SHARE_MEDIA?) {
        // The keyboard is hidden on allLl before the cancel toast.
        ToolUtils.HideKeyboard(allLl)
        ToastUtil.showShort(this, "取消了分享")
    }

    override fun onError(p0: SHARE_MEDIA?, p1: Throwable?) {
        // The error passed in is ignored; only a failure toast is shown.
        ToastUtil.showShort(this, "分享失败")
    }
}
