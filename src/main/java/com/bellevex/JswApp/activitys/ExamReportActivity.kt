/*
 * Shows the report for a finished practice paper. initData reads the paper's identifiers and
 * options from the launching Intent, styles the chart, then calls getReport, which fetches the
 * report by reportId and fills the text fields, the accuracy trend line and the numbered answer
 * card. The answer card draws from answerList through the adapter built in initView; getReport
 * uses that adapter with !!, so initView must have run first. Both buttons open TakingExamActivity
 * with the same identifiers: lookTv reviews this attempt and keeps the report open, and nextTv
 * clears stored answers, starts a new attempt and closes the report.
 */
package com.bellevex.JswApp.activitys

import android.content.Intent
import android.graphics.Color
import android.view.View
import android.webkit.JavascriptInterface
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager

import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.bellevex.JswApp.R
import com.bellevex.JswApp.adapter.baseAdapter.BaseRecyclerAdapter
import com.bellevex.JswApp.adapter.baseAdapter.SmartViewHolder
import com.bellevex.JswApp.entity.ReportBean
import com.bellevex.JswApp.entity.RespExerciseListEntity
import com.bellevex.JswApp.utils.DataHolder
import com.bellevex.JswApp.utils.QuestionTools
import com.bellevex.JswApp.utils.TimeUtil
import com.bellevex.JswApp.utils.ToastUtil
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.RetrofitFactory
import com.bellevex.JswApp.utils.http.exception.ApiException
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.umeng.analytics.MobclickAgent

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_exam_report.*

class ExamReportActivity : BaseActivity(), View.OnClickListener {
    // Identifiers copied from the launching Intent in initData and passed back unchanged to
    // TakingExamActivity by both buttons; each stays empty when its extra is absent.
    private var reportId = ""
    private var id = ""
    private var subjectId = ""
    private var catg = ""
    private var relationType = ""

    // Kept as "1" when the Intent has no sourceFrom extra.
    private var sourceFrom = "1"

    override fun getContentView(): Int {
        return R.layout.activity_exam_report
    }

    // Created in initView; getReport dereferences it with !!, so it must exist before the report
    // arrives.
    var adapter: BaseRecyclerAdapter<Char>? = null

    // One character per question from the report's examResult string; the characters '1' and '2'
    // select their own cell styles in the adapter.
    var answerList = arrayListOf<Char>()
    // Trend points built in getReport; x starts at 1 to match the axis minimum set in initChart.
    var valueList = mutableListOf<Entry>()
    var titleStr: String = ""

    private var msgApi: IWXAPI? = null

    override fun initView() {
        msgApi = WXAPIFactory.createWXAPI(this, null)
        msgApi?.registerApp("WECHAT_APP_ID_PLACEHOLDER")

        setTitle("练习报告")
        isVisibleBack(true, 0, this)
        // The share icon is assigned while the view stays hidden, so this screen never shows it.
        iv_right.visibility = View.GONE
        iv_right.setImageResource(R.drawable.icon_share2)
        // Seven cells per row, so a 10-character examResult shows a row of 7 and a row of 3,
        // numbered 1 to 10.
        val linearLayoutManager2 = GridLayoutManager(this@ExamReportActivity, 7)
        linearLayoutManager2.orientation = GridLayoutManager.VERTICAL
        answerRv.layoutManager = linearLayoutManager2
        adapter = object : BaseRecyclerAdapter<Char>(
            answerList,
            R.layout.item_answer_card_lesson,
            null
        ) {
            // The cell label is the 1-based position, not the character; the character only picks
            // the style. Because views are recycled, every branch sets both background and text
            // colour so no style carries over from an earlier item.
            override fun onBindViewHolder(holder: SmartViewHolder?, model: Char, position: Int) {
                holder?.text(R.id.answerTv, "${position + 1}")
                if (model.toString() == "1") {
                    holder?.findViewById(R.id.answerTv)!!
                        .setBackgroundResource(R.drawable.shape_ellipse_oval_19d6bd)
                    (holder?.findViewById(R.id.answerTv) as TextView).setTextColor(
                        ContextCompat.getColor(
                            this@ExamReportActivity,
                            R.color.white
                        )
                    )
                } else if (model.toString() == "2") {
                    holder?.findViewById(R.id.answerTv)!!
                        .setBackgroundResource(R.drawable.shape_ellipse_oval_ff4e00)
                    (holder?.findViewById(R.id.answerTv) as TextView).setTextColor(
                        ContextCompat.getColor(
                            this@ExamReportActivity,
                            R.color.white
                        )
                    )
                } else {
                    // Any other character, such as '0', falls back to this plain style with dark
                    // text.
                    holder?.findViewById(R.id.answerTv)!!
                        .setBackgroundResource(R.drawable.shape_ellipse_oval_f7f7f7)
                    (holder?.findViewById(R.id.answerTv) as TextView).setTextColor(
                        ContextCompat.getColor(
                            this@ExamReportActivity,
                            R.color.color_1A1A1A
                        )
                    )
                }
            }
        }
        answerRv.adapter = adapter
    }

    override fun initListener() {
        lookTv.setOnClickListener(this)
        nextTv.setOnClickListener(this)
    }

    @JavascriptInterface
    override fun initData() {
        // Each extra is read only if present; a missing one keeps the field's default.
        if (intent.hasExtra("title")) titleStr = intent.getStringExtra("title")!!
        if (intent.hasExtra("reportId")) reportId = intent.getStringExtra("reportId")!!
        if (intent.hasExtra("id")) id = intent.getStringExtra("id")!!
        if (intent.hasExtra("subjectId")) subjectId = intent.getStringExtra("subjectId")!!
        if (intent.hasExtra("catg")) {
            catg = intent.getStringExtra("catg")!!
            // For this category the retake button is hidden, so the nextTv branch of onClick is
            // never reached from it.
            if (catg == "27") nextTv.visibility = View.GONE
        }
        if (intent.hasExtra("relationType")) relationType = intent.getStringExtra("relationType")!!
        if (intent.hasExtra("sourceFrom")) sourceFrom = intent.getStringExtra("sourceFrom")!!
        // The chart is styled before getReport can add data to it.
        initChart()
        getReport()
    }

    override fun onClick(p0: View?) {
        when (p0?.id) {
            R.id.ll_back -> {
                MobclickAgent.onEvent(
                    this@ExamReportActivity, "event115")
                finish()
            }
            R.id.nextTv -> {
                MobclickAgent.onEvent(
                    this@ExamReportActivity, "event118")
                // Stays an empty list when the launching Intent has no examlist extra.
                var examList = arrayListOf<RespExerciseListEntity.DataBean.RecordsBean>()
                if (intent.hasExtra("examlist")) {
                    // The list is taken from DataHolder under the same key; the Intent extra only
                    // serves as the condition. The loop below changes these objects in place.
                    examList =
                        DataHolder.getInstance().getData("examlist") as ArrayList<RespExerciseListEntity.DataBean.RecordsBean>
                    // reset the recorded answers so the paper can be taken again
                    for (bean in examList) {
                        // For question type 4 the answers live in the child topics, so only those
                        // are reset and the parent bean is left as is; other types are reset on
                        // the bean itself.
                        if (QuestionTools.getQuestionType(bean!!.type) == 4) {
                            for (vo in bean.childExamTopicVo) {
                                vo.userAnswer = ""
                                vo.answerScore = "0"
                                vo.status = "3"
                            }
                        } else {
                            bean.userAnswer = ""
                            bean.answerScore = "0"
                            bean.status = "3"
                        }
                    }
                }
                // This local intent shadows the activity's own, which is why the launching Intent
                // is reached as this.intent below.
                val intent = Intent(this@ExamReportActivity, TakingExamActivity::class.java)
                intent.putExtra("subjectId", subjectId)
                intent.putExtra("relationType", relationType)
                intent.putExtra("catg", catg)
                intent.putExtra("title", titleStr)
                intent.putExtra("id", id)
                intent.putExtra("sourceFrom", sourceFrom)
                intent.putExtra("reportId", reportId)
                intent.putExtra("nextForReport", true)
                // needSave false and the reset list are sent only when a list was supplied;
                // otherwise TakingExamActivity receives just the identifiers.
                if (this.intent.hasExtra("examlist")) {
                    intent.putExtra("needSave", false)
                    intent.putParcelableArrayListExtra("examlist", examList)
                }
                startActivity(intent)
                // The report closes here, unlike the review path, so backing out of the new
                // attempt does not return to it.
                finish()
            }
            R.id.lookTv -> {
                MobclickAgent.onEvent(
                    this@ExamReportActivity, "event117")
                val intent =Intent(this@ExamReportActivity,TakingExamActivity::class.java)
                intent.putExtra("subjectId",subjectId)
                intent.putExtra("relationType",relationType)
                intent.putExtra("catg", catg)
                intent.putExtra("reportId", reportId)
                intent.putExtra("title", titleStr)
                intent.putExtra("sourceFrom", sourceFrom)
                intent.putExtra("id",id)
                // Unlike nextTv, this sends tips "1" and no nextForReport, and passes the Intent's
                // own parcelled list rather than the list from DataHolder.
                intent.putExtra("tips", "1")
                if (this.intent.hasExtra("examlist")) intent.putParcelableArrayListExtra("examlist",this.intent.getParcelableArrayListExtra("examlist"))
                // No finish here, so returning from the review lands back on this report.
                startActivity(intent)
            }
        }
    }

    /**
     * 初始化图表
     */
    private fun initChart() {
        lineChart.setOnChartGestureListener(null)
        lineChart.setOnChartValueSelectedListener(null)
        lineChart.setDrawGridBackground(false)
        lineChart.description.isEnabled = false
        lineChart.setTouchEnabled(true)
        lineChart.isDragEnabled = true
        lineChart.setScaleEnabled(true)
        lineChart.setPinchZoom(true)
        //x坐标轴位置
        val xAxis = lineChart.getXAxis()
        xAxis.position = XAxis.XAxisPosition.BOTTOM //默认是在顶部
        xAxis.setDrawGridLines(false) //去掉网格线
        // Whole-number steps starting at 1 line up with the entry numbers 1, 2, 3 that getReport
        // assigns.
        xAxis.granularity = 1f //1表示Label之间显示的间隔。
        xAxis.axisMinimum = 1F //最小值始终从Label数据为1的开始显示
        xAxis.textColor = Color.parseColor("#666666")
        xAxis.textSize = 10F
        lineChart.setDrawGridBackground(false)
        // This later call overrides setScaleEnabled(true) above, so scaling ends up disabled while
        // dragging stays enabled.
        lineChart.setScaleEnabled(false)
        //y轴位置
        lineChart.getAxisRight().setEnabled(false) //不显示右边的y轴
        val axisLeft = lineChart.getAxisLeft()
        axisLeft.setEnabled(true) //显示左边的y轴
        axisLeft.setTextSize(10F) //文字大小
        axisLeft.setXOffset(15F)  //离y轴间距
        axisLeft.setDrawAxisLine(false)  //不画坐标轴
        // With force set, five labels are spread evenly over the fixed 0 to 100 range: 0, 25, 50,
        // 75 and 100.
        axisLeft.setLabelCount(5, true) //设置坐标个数
        axisLeft.axisMaximum = 100f //设置y轴最大值
        axisLeft.axisMinimum = 0f //设置y轴最小值
        axisLeft.setValueFormatter(
            object : ValueFormatter() {
                // Returns an empty label for every value, so the left axis keeps its spacing but
                // shows no numbers.
                override fun getFormattedValue(value: Float): String {
                    return ""
                }
            }
        )
    }

    // Replaces the chart's data with a single line built from values and redraws it with a
    // half-second animation; getReport calls it with valueList.
    fun setChartData(values: List<Entry>) {
        //设置图标数据
        val set1 = LineDataSet(values, "")
        set1.enableDashedLine(10f, 0f, 0f)
        set1.color = Color.parseColor("#ff4e00")
        set1.setCircleColor(Color.parseColor("#ff4e00"))
        set1.lineWidth = 1F //线宽
        set1.circleRadius = 3F //显示的圆形大小
        set1.setDrawCircleHole(true)
        set1.valueTextSize = 12f
        set1.setDrawFilled(true)
        set1.valueTextColor = Color.parseColor("#ff4e00")
        set1.formSize = 15f
        set1.fillColor = Color.WHITE
        set1.valueFormatter = object : ValueFormatter() {
            // toInt truncates, so 72.9 is shown as 72%.
            override fun getFormattedValue(value: Float): String {
                //数据点上的数值显示为整数百分比
                return value.toInt().toString() + "%"
            }
        }

        val dataSets = ArrayList<ILineDataSet>()
        dataSets.add(set1) // add the datasets
        // create a data object with the data sets
        val data = LineData(dataSets)

        // set data
        lineChart.setData(data)
        lineChart.animateX(500)// 0.5s 绘制x轴动画
        lineChart.invalidate() // 对lineChart容器刷新
        //设置曲线描述
        val l = lineChart.getLegend()
        l.setEnabled(false) //不显示描述
    }


    /**
     * 获取练习报告
     */
    private fun getReport() {
        // bindToLifecycle ties the request to this activity's lifecycle; the call runs on the io
        // scheduler and results arrive on the main thread, where the views are updated.
        RetrofitFactory.getFactory().createService().getUserExamPaper(reportId).compose(bindToLifecycle<ReportBean>())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(object :BaseObserver<ReportBean>(this){
                override fun onSuccess(t: ReportBean?) {
                    // Views are filled only when the response exists, its code is 0 and data is
                    // present; a blank field leaves its view unchanged.
                    if (t != null && t.code == 0 && t!!.data != null) {
                        if (!t!!.data.insertDate.isNullOrBlank()) sendTimeTv.text = "交卷时间：" + t!!.data.insertDate

                        if (!t!!.data.accuracy.isNullOrBlank()) rightNumTv.text = t!!.data.accuracy + "%"

                        // duration must be a plain integer string, since a non-numeric value makes
                        // toLong throw.
                        if (!t!!.data.duration.isNullOrBlank()) useTimeTv.text =
                            TimeUtil.strForTime(t!!.data.duration.toLong())

                        if (!t!!.data.averageAccuracy.isNullOrBlank()) {
                            allRightNumTv.text = t!!.data.averageAccuracy + "%"
                            allRightNumLl.visibility=View.VISIBLE
                        }else{
                            allRightNumLl.visibility=View.GONE
                        }

                        //曲线设置数据
                        if (!t!!.data.lastAccuracy.isNullOrBlank()) {
                            // The values are split and reversed before numbering, so "60,75,80"
                            // becomes points (1,80), (2,75), (3,60), while a single "60" gives one
                            // point (1,60). Each part must parse as a float.
                            if (t!!.data.lastAccuracy.contains(",")) {
                                var count = 1
                                t!!.data.lastAccuracy.split(",").reversed().forEach { s ->
                                    valueList.add(Entry((count++).toFloat(), s.toFloat()))
                                }
                            } else {
                                valueList.add(Entry(1f, t!!.data.lastAccuracy.toFloat()))
                            }
                            setChartData(valueList)
                            lineChatLl.visibility=View.VISIBLE
                        }else{
                            lineChatLl.visibility=View.GONE
                        }

                        //答题卡
                        if (!t!!.data.examResult.isNullOrBlank()) {
                            // Cleared first so the card shows exactly this report's characters;
                            // for example "121" gives three cells numbered 1 to 3.
                            answerList.clear()
                            answerList.addAll(t!!.data.examResult.toList())
                            adapter!!.refresh(answerList)
                        }
                    } else {
                        // On a non-zero code or missing data, the server message is toasted when
                        // present and nothing else on screen changes.
                        if (t != null && !t!!.message.isNullOrBlank()) ToastUtil.showShort(this@ExamReportActivity, t!!.message)
                    }
                }

                override fun onFail(e: ApiException?) {

                }
            })
    }
}
