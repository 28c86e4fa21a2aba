/*
 * Drives the points screen: it shows the point balance, a daily check-in strip, an optional
 * lucky-draw banner, a grid of exchange goods and a list of point tasks. Each section is filled by
 * its own Retrofit request, and each request's observer updates a backing list or view on the main
 * thread. The check-in log request stores continuousDay, continuousIntegral and isDoCard, then
 * chains the rules request, which rebuilds cardList from those fields, so the rules call must run
 * only after the log call. Checking in posts to the server, then re-runs the log and balance
 * requests and broadcasts an event. An EventBus subscription opened in initView and closed in
 * onDestroy lets other screens trigger reloads of the tasks and balance.
 */
package com.bellevex.JswApp.activitys

import com.alibaba.android.arouter.facade.annotation.Route
import android.graphics.Color
import android.animation.ValueAnimator
import android.view.Gravity
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.LinearInterpolator
import android.widget.ImageView

import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.android.arouter.launcher.ARouter
import com.bellevex.JswApp.App
import com.bellevex.JswApp.Glide.GlideImageLoader
import com.bellevex.JswApp.R
import com.bellevex.JswApp.adapter.baseAdapter.BaseRecyclerAdapter
import com.bellevex.JswApp.adapter.baseAdapter.SmartViewHolder
import com.bellevex.JswApp.entity.AppDrawRespBean
import com.bellevex.JswApp.entity.AppIntegralDoRespBean
import com.bellevex.JswApp.entity.AppIntegralExchangeRespBean
import com.bellevex.JswApp.entity.CheckLogRespBean
import com.bellevex.JswApp.entity.DoCardBean
import com.bellevex.JswApp.entity.IntegralDayBean
import com.bellevex.JswApp.entity.MockBean
import com.bellevex.JswApp.entity.PointRulesRespBean
import com.bellevex.JswApp.entity.RespBaseInfo
import com.bellevex.JswApp.entity.RespMyNewClassBean
import com.bellevex.JswApp.entity.UserPointRespBean
import com.bellevex.JswApp.entity.requestbean.AppPointBean
import com.bellevex.JswApp.entity.requestbean.BaseRequestBean
import com.bellevex.JswApp.entity.requestbean.IntegralCenterBean
import com.bellevex.JswApp.event.IntegralDoCardEvent
import com.bellevex.JswApp.event.IntegralSuccessEvent
import com.bellevex.JswApp.event.MainCheckItemEvent
import com.bellevex.JswApp.event.SendPersonalStatusEvent
import com.bellevex.JswApp.utils.ButtonUtils
import com.bellevex.JswApp.utils.CLog
import com.bellevex.JswApp.utils.ToolUtils
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.RetrofitFactory
import com.bellevex.JswApp.utils.http.exception.ApiException
import com.bellevex.JswApp.views.decoration.DividerGridItemDecoration
import com.bellevex.JswApp.views.popwindow.ChooseBuyCourselWindow
import com.bellevex.TVideos.fragments.dialog.DoCardPopFragment
import com.trello.rxlifecycle2.android.ActivityEvent

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import jp.wasabeef.glide.transformations.RoundedCornersTransformation

import kotlinx.android.synthetic.main.activity_integral_center.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Registered under this router path, so other screens open it through ARouter's
 * build(path).navigation() rather than with an explicit intent.
 */
@Route(path = "/app/integral/IntegralCenterActivity")
class IntegralCenterActivity : BaseActivity() {
    /**
     * The three adapters are assigned in initView, and the request callbacks call refresh on them,
     * so they must exist before any response is handled.
     */
    lateinit var cardAdapter: BaseRecyclerAdapter<IntegralDayBean>
    lateinit var taskAdapter: BaseRecyclerAdapter<AppIntegralDoRespBean.Record>
    lateinit var integralAdapter: BaseRecyclerAdapter<AppIntegralExchangeRespBean.Data.Record>
    private var popWindow: ChooseBuyCourselWindow? = null
    /**
     * Written by getJfscCheckinLog and read by getJfscCheckRules, where it decides how many filled
     * cells lead the strip and where the per-day points switch to numWeek.
     */
    var continuousDay = 0
    /**
     * Set to true when isContinuous is "1" or "2" and to false for other non-blank values; a blank
     * isContinuous leaves it unchanged. getJfscCheckRules reads it to decide whether today's slot
     * is already among the filled cells.
     */
    var isDoCard = false
    /**
     * This single list is shared by cardAdapter and the strip builder in getJfscCheckRules, which
     * clears and refills it in place before refreshing.
     */
    var cardList: MutableList<IntegralDayBean> = ArrayList<IntegralDayBean>()
    /**
     * Holds either a comma-separated list of per-day points or one value used for every day. It is
     * overwritten only when the server sends a non-blank value, so an earlier value survives a
     * blank response.
     */
    var continuousIntegral: String = ""
    /**
     * The adapters were built over these exact list instances, so the callbacks clear and refill
     * them rather than replacing them.
     */
    var integralList: MutableList<AppIntegralExchangeRespBean.Data.Record> = ArrayList()
    var taskList: MutableList<AppIntegralDoRespBean.Record> = ArrayList()
    /**
     * Applies a transparent status bar with dark icons; the scroll listener reapplies the same
     * setup when the page returns near the top.
     */
    override fun initImmersionBar() {
        super.initImmersionBar()
        mImmersionBar.reset()
        mImmersionBar.transparentStatusBar().statusBarDarkFont(true).init()
    }


    /**
     * Registers for EventBus here; the matching unregister is in onDestroy, and a second
     * registration of the same subscriber would throw.
     */
    override fun initView() {
        EventBus.getDefault().register(this)
        initToolBar()
        //每日打卡
        val linearLayoutManager = LinearLayoutManager(this@IntegralCenterActivity)
        // The check-in strip scrolls sideways, one cell per day.
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        dayRv.layoutManager = linearLayoutManager
        cardAdapter =
            object : BaseRecyclerAdapter<IntegralDayBean>(cardList, R.layout.item_day_integral, null) {
                override fun onBindViewHolder(
                    holder: SmartViewHolder?,
                    model: IntegralDayBean,
                    position: Int
                ) {
                    // The left end dot shows only on the first cell and the right end dot only on
                    // the last, so the dots mark the two ends of the strip.
                    if (position == 0) {
                        holder?.findViewById<View>(R.id.leftDotTv)!!.visibility =
                            View.VISIBLE
                    } else {
                        holder?.findViewById<View>(R.id.leftDotTv)!!.visibility =
                            View.GONE
                    }

                    if (position == cardList.size - 1) {
                        holder?.findViewById<View>(R.id.rightDotTv)!!.visibility =
                            View.VISIBLE
                    } else {
                        holder?.findViewById<View>(R.id.rightDotTv)!!.visibility =
                            View.GONE
                    }
                    //第几天
                    holder?.text(R.id.dayTv, "${position + 1}天")
                    //积分
                    holder?.text(R.id.scoreTv, model.score)
                    //是否领取
                    if (model.isDoCard) {
                        holder?.findViewById<View>(R.id.cardLl)!!
                            .setBackgroundResource(R.drawable.shape_ellipse_solid_rectangle_ffbd01_5)
                        holder?.textColorId(R.id.scoreTv, R.color.white)
                        holder?.image(R.id.doIv, R.drawable.icon_integral_do)
                    } else {
                        holder?.findViewById<View>(R.id.cardLl)!!
                            .setBackgroundResource(R.drawable.shape_ellipse_solid_rectangle_f7f7f7_5)
                        holder?.textColorId(R.id.scoreTv, R.color.color_333333)
                        holder?.image(R.id.doIv, R.drawable.icon_integral_un_do)
                    }
                }
            }
        dayRv.adapter = cardAdapter


        //积分任务
        doIntegralRv.layoutManager = LinearLayoutManager(this@IntegralCenterActivity)
        taskAdapter =
            object : BaseRecyclerAdapter<AppIntegralDoRespBean.Record>(taskList, R.layout.item_integral_do, null) {
                override fun onBindViewHolder(
                    holder: SmartViewHolder?,
                    model: AppIntegralDoRespBean.Record,
                    position: Int
                ) {

                    GlideImageLoader().displayCircleCrop(
                        this@IntegralCenterActivity,
                        model.showImg,
                        holder?.findViewById<View>(R.id.logoIv) as ImageView
                    )

                    //任务名字
                    holder?.text(R.id.nameTv, model.taskName ?: "")
                    //增加或减少积分
                    if (model.pointNum?.contains("-") != false) {
                        //reduce
                        holder?.text(R.id.scoreTv, model.pointNum ?: "")
                    } else {
                        //add
                        holder?.text(R.id.scoreTv, "+${model.pointNum}")
                    }

                    //内容
                    holder?.text(R.id.taskDetailTv, model.taskExplain ?: "")

                    //已完成数量
                    holder?.text(R.id.nowNumTv, model.finishNum.toString())

                    //限定数量
                    holder?.text(R.id.limitNumTv, model.cycleLimit.toString())

                    //按钮
                    if (model.finishNum >= model.cycleLimit) {
                        holder?.text(R.id.doTv, "已完成")
                        holder?.findViewById<View>(R.id.doTv)!!.setBackgroundResource(R.drawable.shape_ellipse_solid_rectangle_dbdbdb_12)
                    } else {
                        holder?.text(R.id.doTv, "去完成")
                        holder?.findViewById<View>(R.id.doTv)!!.setBackgroundResource(R.drawable.shape_ellipse_solid_rectangle_f86734_12)
                    }

                    // The click does nothing once the limit is reached. For task types 1 to 6, the
                    // click is first reported through saveAppClickData and then routed: types 1–3
                    // check purchased courses, 4 opens the personal status page, 5 opens the class
                    // list and 6 checks the mock exam. Any other type is ignored and not reported.
                    holder?.findViewById<View>(R.id.doTv)!!.setOnClickListener {
                        if (model.finishNum < model.cycleLimit) {
                            when (model.taskType) {
                                1, 2, 3 -> {
                                    saveAppClickData(model.id)
                                    getCourseList()
                                }
                                4 -> {
                                    saveAppClickData(model.id)
                                    ARouter.getInstance()
                                        .build("/app/person/PersonalStudentStatusActivity")
                                        .navigation()
                                }
                                5 -> {
                                    saveAppClickData(model.id)
                                    ARouter.getInstance()
                                        .build("/app/home/SystemClassActivity")
                                        .navigation()
                                }
                                6 -> {
                                    saveAppClickData(model.id)
                                    getMock()
                                }
                            }
                        }
                    }
                }
            }
        doIntegralRv.adapter = taskAdapter


        //积分兑换
        integralRv.layoutManager = GridLayoutManager(this@IntegralCenterActivity, 3).also {
            it.orientation = LinearLayoutManager.VERTICAL
        }
        // The dividers are transparent, so they serve only as even spacing between cards,
        // including after the last row.
        integralRv.addItemDecoration(
            DividerGridItemDecoration.Builder(this)
                .setHorizontalSpan(R.dimen.common_vew_column_bot)
                .setVerticalSpan(R.dimen.common_vew_column_bot)
                .setColorResource(R.color.transparent)
                .setShowLastLine(true)
                .build()
        )

        integralAdapter =
            object : BaseRecyclerAdapter<AppIntegralExchangeRespBean.Data.Record>(integralList, R.layout.item_integral_exchange_center, null) {
                override fun onBindViewHolder(
                    holder: SmartViewHolder?,
                    model: AppIntegralExchangeRespBean.Data.Record,
                    position: Int
                ) {
                    //图片
                    GlideImageLoader().displayRoundedCornersTransformation(
                        this@IntegralCenterActivity,
                        holder?.findViewById<View>(R.id.logoIv) as ImageView,
                        model.goodsImg,
                        5f,
                        RoundedCornersTransformation.CornerType.ALL
                    )
                    //名字
                    holder?.text(R.id.nameTv, model.goodsName ?: "")
                    //积分
                    holder?.text(R.id.scoreTv, model.pointNum ?: "")

                    //库存
                    if (model.stockNum.isNullOrBlank() || model.stockNum.toInt() <= 0) {
                        holder?.findViewById<View>(R.id.sellOutTv)!!.visibility =
                            View.VISIBLE
                    } else {
                        holder?.findViewById<View>(R.id.sellOutTv)!!.visibility =
                            View.GONE
                    }

                    //item
                    holder?.findViewById<View>(R.id.itemLl)!!.setOnClickListener {

                        ARouter.getInstance()
                            .build("/app/integral/IntegralPointsDetailActivity")
                            .withString("id", model.id)
                            .navigation()

                    }
                }
            }
        integralRv.adapter = integralAdapter

    }

    private fun initToolBar() {}
    override fun getContentView(): Int {
        return R.layout.activity_integral_center
    }

    /**
     * Each clickable header and button is routed to onClick, which branches on the view id.
     */
    override fun initListener() {
        //积分明细
        centerDetailedTv.setOnClickListener(this)
        //抽奖
        activityIv.setOnClickListener(this)
        //积分兑换
        moreLl.setOnClickListener(this)
        //积分规则
        ruleTv.setOnClickListener(this)
        //打卡
        doCardTv.setOnClickListener(this)
        //返回
        backIv.setOnClickListener(this)

        //动态设置显示范围
        var topHeight = 0
        // The listener removes itself on its first call, so topHeight is computed once, after
        // layout has given centerBgIv its real height. It is that height minus 175dp; for example,
        // a 600px image on a 3x screen (175dp = 525px) gives 75px.
        val vto = main_content.viewTreeObserver
        vto.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                main_content.viewTreeObserver.removeOnGlobalLayoutListener(this)
                topHeight =
                    centerBgIv.height - ToolUtils.dip2px(this@IntegralCenterActivity, 175f)

            }
        })

        // The scroll offset falls into three bands. At 10px or less, the header is fully
        // transparent over the background image. Between 10px and topHeight, only the image fades;
        // for example, scrollY 30 with topHeight 75 gives alpha 0.4. Beyond topHeight, the bar is
        // opaque white with dark text. If topHeight is 10 or less, the middle band is never
        // reached.
        nestedScrollview.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { v: NestedScrollView?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int ->
            if (scrollY <= 10) {
                centerBgIv.alpha = 1f
                toolBarTitleTv.setTextColor(ContextCompat.getColor(this, R.color.white))
                centerDetailedTv.setTextColor(ContextCompat.getColor(this, R.color.white))

                titleRv.setBackgroundResource(R.color.transparent)

                centerDetailedTv.setBackgroundResource(R.drawable.icon_integral_right_bg)
                backIv.setImageResource(R.drawable.icon_back_white)

                // reset clears the previous ImmersionBar setup before the new one is applied, so
                // the white status bar from the scrolled state does not stay after scrolling back.
                mImmersionBar.reset()
                mImmersionBar.transparentStatusBar().statusBarDarkFont(true).init()

            } else if (scrollY > 0 && scrollY < topHeight) {
                val alpha = (scrollY.toFloat() / topHeight.toFloat())
                centerBgIv.alpha = alpha * 1f
            } else {
                // Beyond topHeight, the image is hidden and the title bar turns solid white, so
                // the text and back icon switch to dark colours to stay readable.
                centerBgIv.alpha = 0f
                toolBarTitleTv.setTextColor(ContextCompat.getColor(this, R.color.color_1A1A1A))
                centerDetailedTv.setTextColor(ContextCompat.getColor(this, R.color.color_666666))

                titleRv.setBackgroundResource(R.color.white)

                centerDetailedTv.background = null
                backIv.setImageResource(R.drawable.icon_back_grey)

                mImmersionBar.reset()
                mImmersionBar.statusBarColor(R.color.white).statusBarDarkFont(true).init()
            }
        })
    }

    /**
     * Five requests start here independently, with no ordering between them. The check-in rules
     * request is not started here because getJfscCheckinLog chains it once the fields it needs are
     * set.
     */
    override fun initData() {
        //获取可用积分
        getAppUserPointInfo()
        //获取签到信息
        getJfscCheckinLog()
        //抽奖活动
        getAppDrawActivity()
        //积分列表
        getAppPointGoodsPageList()

        //积分任务列表
        getAppPointTaskList()
    }

    override fun onClick(v: View) {
        // Drops taps that ButtonUtils reports as too close to the previous one, so a quick double
        // tap cannot, for example, send two check-ins.
        if (ButtonUtils.isFastDoubleClick()) {
            return
        }
        when (v.id) {
            //积分详情
            R.id.centerDetailedTv -> ARouter.getInstance()
                .build("/app/integral/IntegralDetailActivity")
                .navigation()
            //抽奖
            R.id.activityIv -> ARouter.getInstance()
                .build("/app/integral/IntegralLuckDrawActivity")
                .navigation()

            //更多
            R.id.moreLl -> ARouter.getInstance()
                .build("/app/integral/IntegralExChangeActivity")
                .navigation()
            //积分规则
            R.id.ruleTv -> ARouter.getInstance()
                .build("/app/integral/IntegralRuleActivity")
                .navigation()

            //签到
            R.id.doCardTv -> {
                // The button text, which getJfscCheckinLog sets from isContinuous, serves as the
                // check-in state. Only the "立即签到" label sends a check-in; any other text shows the
                // already-checked-in toast.
                if (doCardTv.text == "立即签到") {
                    sendDoCard()
                } else {
                    toast("今日已签到")
                }

            }
            //返回
            R.id.backIv -> finish()
        }
    }

    /**
     * Scales the alpha channel of color by fraction and returns that alpha with the fixed RGB 0,
     * 128, 0, so the input colour's own RGB is dropped; for example, alpha 255 with fraction 0.5
     * gives alpha 127.
     */
    fun changeAlpha(color: Int, fraction: Float): Int {
        val alpha = (Color.alpha(color) * fraction).toInt()
        return Color.argb(alpha, 0, 128, 0)
    }

    /**
     * 获取可用积分
     */
    fun getAppUserPointInfo() {
        // Requests the user's point balance with an empty base request body and shows it in
        // scoreTv.
        RetrofitFactory.getFactory().createService().getAppUserPointInfo(
            RetrofitFactory.getBody(
                BaseRequestBean(
                    ""
                )
            )
        )
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<UserPointRespBean>(this) {

                override fun onSuccess(t: UserPointRespBean?) {
                    if (t != null && t.code == 0) {
                        if (t.data != null) {
                            // The counter animates from the number currently shown to the new
                            // balance, with blank text counting as 0. After a check-in, for
                            // example, it counts 120 up to 150 over 1.5 s.
                            val value: ValueAnimator = ValueAnimator.ofInt(
                                if (scoreTv.text.isNullOrBlank()) 0 else scoreTv.text.toString().toInt()
                                , t.data.pointNum
                            )
                            value.duration = 1500

                            value.interpolator = LinearInterpolator()
                            value.addUpdateListener { animation ->
                                scoreTv.text =
                                    animation.animatedValue.toString()
                            }
                            value.start()

                        } else {
                            // A successful response without data shows 0. A non-zero code changes
                            // nothing, and the empty onFail leaves the last shown value.
                            scoreTv.text = "0"
                        }
                    }
                }
                override fun onFail(e: ApiException?) {

                }
            })
    }

    /**
     * 获取签到信息
     */
    fun getJfscCheckinLog(doCardPop: Boolean = false) {
        // Loads the check-in log. Passing true shows the check-in result popup, which sendDoCard
        // does right after a successful check-in.
        RetrofitFactory.getFactory().createService()
            .getJfscCheckinLog()
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<CheckLogRespBean>(this) {

                override fun onSuccess(t: CheckLogRespBean?) {
                    if (t != null && t.code == 0 && t.data != null) {
                        //累计
                        if (t.data.cumulativeDay.isNullOrBlank()) {
                            daysTv.text = "0"
                        } else {
                            daysTv.text = t.data.cumulativeDay
                        }
                        //连续天数
                        if (t.data.continuousDay.isNullOrBlank()) {
                            continuousDay = 0
                            dayTv.text = "0"
                        } else {
                            continuousDay = t.data.continuousDay.toInt()
                            dayTv.text = t.data.continuousDay
                        }
                        //打卡弹框: the days a check-in just made
                        if (doCardPop) {
                            // The popup receives the continuous count parsed just above and the
                            // cumulative count. A missing or non-numeric cumulative value becomes
                            // 0.
                            DoCardPopFragment().newInstance(continuousDay, t.data.cumulativeDay?.toIntOrNull() ?: 0).show(supportFragmentManager, "DoCardPopFragment")
                        }

                        //连续情况
                        if (!t.data.continuousIntegral.isNullOrBlank()) {
                            continuousIntegral = t.data.continuousIntegral
                        }

                        //是否签到
                        if (t.data.isContinuous.isNullOrBlank()) {
                            //未签到
                            doCardTv.text = "立即签到"
                            doCardTv.setBackgroundResource(R.drawable.shape_ellipse_solid_f86734_23dp)
                        } else {
                            when (t.data.isContinuous) {
                                "1", "2" -> {
                                    //已经签到
                                    isDoCard = true
                                    doCardTv.text = "今日已签到"
                                    doCardTv.setBackgroundResource(R.drawable.shape_ellipse_solid_4df86734_23dp)
                                }
                                else -> {
                                    isDoCard = false
                                    doCardTv.text = "立即签到"
                                    doCardTv.setBackgroundResource(R.drawable.shape_ellipse_solid_f86734_23dp)
                                }
                            }
                        }


                        // The rules request runs only after this response has updated
                        // continuousDay, continuousIntegral and isDoCard, because the strip is
                        // built from those fields.
                        getJfscCheckRules()
                    }
                }
                override fun onFail(e: ApiException?) {

                }
            })
    }


    /**
     * 积分规则
     */
    fun getJfscCheckRules() {
        // Gets the day and week point values and rebuilds the check-in strip from them together
        // with the streak fields.
        RetrofitFactory.getFactory().createService()
            .getJfscCheckRules()
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<PointRulesRespBean>(this) {

                override fun onSuccess(t: PointRulesRespBean?) {
                    if (t != null) {
                        if (t.code == 0) {
                            if (t.data != null) {
                                // The strip is rebuilt from scratch on each successful response,
                                // so earlier cells never pile up.
                                cardList.clear()
                                //不为空 添加以签到
                                if (continuousDay != 0) {
                                    // One filled cell is added per streak day. Streak days 1 to 6
                                    // take per-day points: numDay if continuousIntegral is blank,
                                    // the i-th comma-separated item (or numDay past the list's
                                    // end), or the single value if there is no comma. Later days
                                    // take numWeek. For example, streak 8 with "5,10" gives 5, 10,
                                    // numDay ×4, numWeek ×2.
                                    for (i in 0 until continuousDay) {
                                        if (i < 6) {
                                            if (continuousIntegral.isNullOrBlank()) {
                                                var bean =
                                                    IntegralDayBean(t.data.numDay, true)
                                                cardList.add(bean)
                                            } else {
                                                if (continuousIntegral.contains(",")) {
                                                    var indexBean =
                                                        continuousIntegral.split(",")
                                                    if (i < indexBean.size) {
                                                        var bean =
                                                            IntegralDayBean(indexBean[i], true)
                                                        cardList.add(bean)
                                                    }else{
                                                        var bean =
                                                            IntegralDayBean(t.data.numDay, true)
                                                        cardList.add(bean)
                                                    }
                                                } else {
                                                    var bean = IntegralDayBean(
                                                        continuousIntegral,
                                                        true
                                                    )
                                                    cardList.add(bean)
                                                }
                                            }
                                        } else {
                                            var bean =
                                                IntegralDayBean(t.data.numWeek, true)
                                            cardList.add(bean)
                                        }
                                    }

                                }

                                //今天是否已打卡
                                if (isDoCard) {
                                    //本月剩余天数
                                    if (ToolUtils.getMonthRemainingDays(ToolUtils.getYmd(App.instance.startTime)).size - 1 > 0) {
                                        val size =
                                            ToolUtils.getMonthRemainingDays(ToolUtils.getYmd(App.instance.startTime)).size - 1
                                        for (i in 0 until size) {
                                            if (continuousDay + i < 6) {
                                                var bean =
                                                    IntegralDayBean(
                                                        t.data.numDay,
                                                        false
                                                    )
                                                cardList.add(bean)
                                            } else {
                                                var bean =
                                                    IntegralDayBean(
                                                        t.data.numWeek,
                                                        false
                                                    )
                                                cardList.add(bean)
                                            }
                                        }
                                    }

                                } else {
                                    //剩余
                                    val size =
                                        ToolUtils.getMonthRemainingDays(ToolUtils.getYmd(App.instance.startTime)).size
                                    for (i in 0 until size) {
                                        if (continuousDay + i < 6) {
                                            var bean =
                                                IntegralDayBean(t.data.numDay, false)
                                            cardList.add(bean)
                                        } else {
                                            var bean =
                                                IntegralDayBean(t.data.numWeek, false)
                                            cardList.add(bean)
                                        }
                                    }
                                }
                                cardAdapter.refresh(cardList)
                            }
                        } else {
                            // A non-zero code only shows the server's message, if there is one;
                            // the strip keeps its previous contents.
                            if (!t.message.isNullOrBlank()) {
                                toast(t.message)
                            }
                        }
                    }
                }

                override fun onFail(e: ApiException?) {

                }
            })
    }

    /**
     * 抽奖活动,有才显示
     */
    private fun getAppDrawActivity() {
        // The draw banner is made visible only when the activity has a non-blank banner image;
        // otherwise activityIv keeps whatever visibility the layout gave it.
        RetrofitFactory.getFactory().createService().getAppDrawActivity(
            RetrofitFactory.getBody(
                BaseRequestBean(
                    ""
                )
            )
        )
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<AppDrawRespBean>(this) {
                override fun onSuccess(t: AppDrawRespBean?) {
                    if (t?.data != null) {
                        if (!t.data.actBannerImg.isNullOrBlank()) {
                            CLog.e("AA", "抽奖活动存在")
                            activityIv.visibility = View.VISIBLE
                            GlideImageLoader().displayRoundedCornersTransformation(
                                this@IntegralCenterActivity, activityIv,
                                t.data.actBannerImg, 8f, RoundedCornersTransformation.CornerType.ALL
                            )
                        }
                    }
                }

                override fun onFail(e: ApiException?) {

                }
            })
    }


    /**
     * 积分商品分页查询
     */
    private fun getAppPointGoodsPageList() {
        // Requests exchange goods with the fixed arguments 1 and 6 and shows them in the
        // three-column grid.
        RetrofitFactory.getFactory().createService()
            .getAppPointGoodsPageList(RetrofitFactory.getBody(AppPointBean(1, 6)))
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<AppIntegralExchangeRespBean>(this) {

                override fun onSuccess(t: AppIntegralExchangeRespBean?) {
                    if (t != null && t.code == 0) {
                        // The section is revealed and refilled only for a non-empty list. An empty
                        // or failed response leaves the previous list and visibility in place.
                        if (t.data != null && !t.data.records.isNullOrEmpty()) {
                            integralRl.visibility = View.VISIBLE
                            integralList.clear()
                            integralList.addAll(t.data.records)
                            integralAdapter.refresh(integralList)
                        }
                    }
                }

                override fun onFail(e: ApiException?) {

                }
            })
    }

    /**
     *获取积分任务列表
     */
    private fun getAppPointTaskList() {
        RetrofitFactory.getFactory().createService()
            .getAppPointTaskList(RetrofitFactory.getBody(BaseRequestBean("")))
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<AppIntegralDoRespBean>(this) {

                override fun onSuccess(t: AppIntegralDoRespBean?) {
                    if (t != null && t.code == 0) {
                        // An empty task list leaves the earlier rows, so an event-driven reload
                        // that returns nothing does not clear the list.
                        if (!t.data.isNullOrEmpty()) {
                            taskList.clear()
                            taskList.addAll(t.data)
                            taskAdapter.refresh(taskList)
                        }
                    }
                }

                override fun onFail(e: ApiException?) {

                }
            })
    }


    /**
     * Sends today's check-in. On success, it reloads the log with the popup, animates the new
     * balance and posts IntegralDoCardEvent for other subscribers; otherwise, it shows the
     * server's message if there is one.
     */
    fun sendDoCard() {
        RetrofitFactory.getFactory().createService()
            .addCheckin()
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<DoCardBean>(this) {
                override fun onSuccess(t: DoCardBean?) {
                    if (t != null && t.code == 0) {
                        //签到成功
                        getJfscCheckinLog(true)
                        getAppUserPointInfo()
                        EventBus.getDefault().post(IntegralDoCardEvent())
                    } else {
                        if (!t?.message.isNullOrBlank()) {
                            toast(t!!.message)
                        }
                    }
                }

                override fun onFail(e: ApiException?) {

                }
            })
    }




    /**
     * 获取课程列表
     */
    fun getCourseList() {
        // The list is local to this call. A non-zero code or missing records leaves it empty,
        // which also leads to the buy-class popup.
        var courseList: MutableList<RespMyNewClassBean.DataBean.RecordsBean> = ArrayList()
        RetrofitFactory.getFactory().createService()
            .mySkuVoAllLimitList("1", "10")
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespMyNewClassBean>(this) {
                override fun onSuccess(t: RespMyNewClassBean?) {
                    if (t != null) {
                        if (t.code == 0 && t.data != null && t.data.records != null) {
                            courseList.addAll(t.data.records)
                        }
                        if (courseList.isEmpty()) {
                            showBuyClassPop()
                        } else {
                            // If courses exist, the screen posts MainCheckItemEvent(3) and closes
                            // itself rather than navigating anywhere directly.
                            EventBus.getDefault().post(MainCheckItemEvent(3))
                            finish()
                        }
                    }
                }

                override fun onFail(e: ApiException?) {

                }
            })
    }

    fun getMock() {
        RetrofitFactory.getFactory().createService().getUserMockEntry()
            .compose(
                bindToLifecycle()
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<MockBean>(this) {
                override fun onSuccess(t: MockBean?) {
                    // Success here needs code 0 plus a non-blank image. Only then is mockId used
                    // to choose between the exam list (blank id, sent as "") and the exam sign-in
                    // page.
                    if (t != null && t.code == 0 && t.data != null && t.data.image != null && !t.data.image
                            .isBlank()
                    ) {

                        if (t.data.mockId.isNullOrBlank()) {
                            //无模拟考试，去往模拟考试列表
                            ARouter.getInstance().build("/app/exam/mock/MockExamListActivity")
                                .withString("mockId", "")
                                .navigation()
                        } else {
                            //有模拟考试，去往模拟考试签到
                            ARouter.getInstance().build("/app/exam/mock/MockExamSignActivity")
                                .withString("mockId", t.data.mockId)
                                .navigation()
                        }

                    } else {
                        // When the image check fails, code 63006 opens the buy-class popup and
                        // code 63007 shows a wait toast; any other outcome is silent.
                        if (t != null && t.code == 63006) {
                            showBuyClassPop()
                        } else if (t != null && t.code == 63007) {
                            toast("请等待模考活动开启")
                        }
                    }
                }

                override fun onFail(e: ApiException?) {

                }
            })
    }

    /**
     * 点击积分任务,上报功能
     */
    fun saveAppClickData(taskId: String) {
        // This call is bound until DESTROY instead of using bindToLifecycle. Each task click
        // reports and then navigates at once, and RxLifecycle's automatic binding for a
        // subscription made while resumed would cancel the report on onPause. The response itself
        // is ignored.
        RetrofitFactory.getFactory().createService()
            .saveAppClickData(RetrofitFactory.getBody(IntegralCenterBean(taskId)))
            .compose(
                bindUntilEvent(
                    ActivityEvent.DESTROY
                )
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespBaseInfo?>(this) {

                override fun onSuccess(t: RespBaseInfo?) {

                }

                override fun onFail(e: ApiException?) {
                }
            })
    }

    fun showBuyClassPop() {
        // A new window is built on each call and stored in popWindow, so the button lambda can
        // dismiss the same instance. "去购课" opens the class list before dismissing.
        popWindow = ChooseBuyCourselWindow(
            this, "您还没有已购买班级",
            "取消", ContextCompat.getColor(this, R.color.color_666666),
            "去购课", ContextCompat.getColor(this, R.color.color_FF4E00), false
        ) { v: View ->
            when (v.id) {
                R.id.cancelTv -> popWindow?.dismiss()
                R.id.sureTv -> {
                    ARouter.getInstance()
                        .build("/app/home/SystemClassActivity")
                        .navigation()
                    popWindow?.dismiss()
                }
            }
        }
        // Shown centred over the page's root content view.
        popWindow!!.showAtLocation(main_content, Gravity.CENTER, 0, 0)
    }

    /**
     * A personal status change reloads the task list, so task 4's finish count and button state
     * update without leaving the screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSendPersonalStatusEvent(event: SendPersonalStatusEvent) {
        getAppPointTaskList()
    }

    /**
     * Another screen's points success reloads the balance, which animates from the shown value to
     * the new one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onIntegralSuccessEvent(event: IntegralSuccessEvent) {

        getAppUserPointInfo()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in initView, so the bus no longer calls into this finished
        // activity.
        EventBus.getDefault().unregister(this)

    }
}
