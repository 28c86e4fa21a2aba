/*
 * Shows the product detail part of a course page: title, prices, gifts, services, teachers and an
 * HTML description, and opens popups for gifts, services and spec choice. The host activity pushes
 * the page data in through setData, which also starts a chain of requests: spec keys, then
 * saleable values, which together build the dataSet that the spec popup needs. When a
 * SkuRefreshEvent arrives, the chosen sku's detail is fetched, and any activity price for it is
 * fetched too, before the open spec popup is updated. The host also sets isBuy and shelfFlag,
 * which are only passed on to the gift and service popups.
 */
package com.bellevex.JswApp.fragments

import android.annotation.SuppressLint
import android.content.Intent
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.StrikethroughSpan
import android.view.Gravity
import android.view.View
import android.webkit.WebSettings
import android.widget.AdapterView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.bellevex.JswApp.App
import com.bellevex.JswApp.R
import com.bellevex.JswApp.activitys.CourseDetailActivity
import com.bellevex.JswApp.activitys.SmsLoginActivity
import com.bellevex.JswApp.adapter.baseAdapter.BaseRecyclerAdapter
import com.bellevex.JswApp.adapter.baseAdapter.SmartViewHolder
import com.bellevex.JswApp.Glide.GlideImageLoader
import com.bellevex.JswApp.entity.ActConfigBean
import com.bellevex.JswApp.entity.RespClassDetailBean
import com.bellevex.JswApp.entity.RespKeyValBean
import com.bellevex.JswApp.entity.RespProductBean
import com.bellevex.JswApp.entity.RespProductUseBean
import com.bellevex.JswApp.event.SkuRefreshEvent
import com.bellevex.JswApp.utils.BigDecimalUtils
import com.bellevex.JswApp.utils.ButtonUtils
import com.bellevex.JswApp.utils.SkuFilterUtil
import com.bellevex.JswApp.utils.ToastUtil
import com.bellevex.JswApp.utils.ToolUtils
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.RetrofitFactory
import com.bellevex.JswApp.utils.http.exception.ApiException
import com.bellevex.JswApp.views.decoration.LinearBottomDividerDecoration
import com.bellevex.JswApp.views.popwindow.ChooseProductSkufilterWindow
import com.bellevex.JswApp.views.popwindow.CourseActivitiesWindow
import com.umeng.analytics.MobclickAgent

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.fragment_course_description.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Description：产品详情
 */
class CourseDescriptionFragment : BaseFragment() ,AdapterView.OnItemClickListener{

    //讲师列表
    private val currentTeacherList = ArrayList<RespClassDetailBean.DataBean.TeacherListBean>()
    /**
     * allTeacherList holds every teacher from the last setData; currentTeacherList is what the
     * adapter shows, either the first teacher or all of them.
     */
    private val allTeacherList = ArrayList<RespClassDetailBean.DataBean.TeacherListBean>()
    /**
     * Holds at most two gifts, because setData copies only the first two entries into it.
     */
    private val giftList = ArrayList<RespClassDetailBean.DataBean.SkuGiftListBean>()
    /**
     * Filled by splitting the comma separated service string, so "a,b,c" gives three items.
     */
    private val serviceList = ArrayList<String>()
    private lateinit var giftAdapter : BaseRecyclerAdapter<RespClassDetailBean.DataBean.SkuGiftListBean>
    private lateinit var serviceAdapter : BaseRecyclerAdapter<String>
    /**
     * Expanded state of the teacher list, flipped by each moreIv tap and starting collapsed.
     */
    private var listMoreShow = false
    private var teacherAdapter : BaseRecyclerAdapter<RespClassDetailBean.DataBean.TeacherListBean>? = null
    /**
     * The data last passed to setData; the spec popup and gift clicks do nothing useful until it
     * is set.
     */
    private var dataBean: RespClassDetailBean.DataBean? = null
    /**
     * Detail of the sku picked in the spec popup, set only after getDetail or getSkuActivityConfig
     * succeeds while that popup exists.
     */
    var courseBean: RespClassDetailBean.DataBean? = null
    /**
     * Built by getAbleValSet from saleable values and spec keys; both spec popup paths need it to
     * be non-null.
     */
    var dataSet: SkuFilterUtil? = null
    /**
     * Spec key list from getKeyListPage; null means the request has not yet succeeded, which
     * onClick uses to request it again.
     */
    var productBean: List<RespProductBean.DataBean>? = null
    /**
     * Kept so that getDetail and getSkuActivityConfig can push new image, name and price into it,
     * and so onDestroy can dismiss it.
     */
    var productSkufilterWindow: ChooseProductSkufilterWindow? = null
    //是否有活动(产品)的活动
    var actFlag = false
    private var activitiesWindow: CourseActivitiesWindow? = null
    /**
     * isBuy and shelfFlag are set by the host through the setters below and are only forwarded to
     * CourseActivitiesWindow.
     */
    private var isBuy = false
    private var shelfFlag = false
    /**
     * True when the chosen sku's addressRequiredFlag is "2"; updated together with courseBean.
     */
    var hasAddress = false
    /**
     * Saleable values from getAbleValSet; an empty list keeps the spec popup from opening.
     */
    var productUsedList:MutableList<RespProductUseBean.DataBean> = ArrayList()
    /**
     * Sku id sent with the analytics events; it stays "" until the first SkuRefreshEvent, so
     * earlier taps send an empty skuid.
     */
    private var mSkuId = ""
    /**
     * Picks popup button titles: "12" and "8" each get their own text in onClick and showSkuPop.
     */
    private var spuType = ""
    /**
     * Price shown instead of priceSale wherever actFlag is true.
     */
    var actPrice = ""

    /**
     * Registration here pairs with the unregister in onDestroy; without it onSkuRefreshEvent would
     * never be called.
     */
    override fun initView() {
        //事件监听注册
        EventBus.getDefault().register(this)
        // Only a layout manager is set here; the teacher adapter is created later in setData, when
        // the teacher list is known.
        teacherRv.layoutManager = LinearLayoutManager(activity)
        val layoutManager = LinearLayoutManager(activity)
        layoutManager.setSmoothScrollbarEnabled(true)
        layoutManager.isAutoMeasureEnabled = true
        // Nested scrolling is turned off so the gift list scrolls with the page instead of on its
        // own.
        giftRv.layoutManager = layoutManager
        giftRv.setHasFixedSize(true)
        giftRv.isNestedScrollingEnabled = false
        giftRv.addItemDecoration(LinearBottomDividerDecoration(15))
        // Tapping any gift row opens the full gift popup, but only when dataBean is set and the
        // tap is not a fast repeat.
        giftAdapter = object :BaseRecyclerAdapter<RespClassDetailBean.DataBean.SkuGiftListBean>(
            giftList,R.layout.item_course_gift_tv,
            AdapterView.OnItemClickListener { _, _, _, _ ->
                if (!ButtonUtils.isFastDoubleClick() && dataBean != null){
                    //礼品显示
                    showCourseActivitiesWindow(
                        giftAdapter,
                        "优惠活动",
                        isBuy,
                        shelfFlag
                    )
                }
            }){
            override fun onBindViewHolder(
                helper: SmartViewHolder?,
                model: RespClassDetailBean.DataBean.SkuGiftListBean,
                position: Int
            ) {
                // Writes the gift name into the view with that resource id, or an empty string
                // when the name is null.
                helper?.text(2131298038, model.name ?: "")
            }
        }
        giftRv.adapter = giftAdapter

        // The horizontal layout lays the service tags out in one row.
        val linearLayoutManager = LinearLayoutManager(activity)
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        serviceRv.layoutManager = linearLayoutManager
        // Unlike gift rows, service rows open their popup even before dataBean is set; only fast
        // repeat taps are ignored.
        serviceAdapter = object : BaseRecyclerAdapter<String>(
            serviceList,R.layout.item_course_service_tv,
            AdapterView.OnItemClickListener { _, _, _, _ ->
                if (ButtonUtils.isFastDoubleClick()) return@OnItemClickListener
                //显示 特色服务列表
                showCourseActivitiesWindow(
                    serviceAdapter,
                    "特色服务",
                    isBuy,
                    shelfFlag
                )
            }){
            // A null service string is bound as empty text.
            override fun onBindViewHolder(helper: SmartViewHolder?, model: String?, position: Int) {
                helper?.text(2131298038,model?:"")
            }
        }
        serviceRv.adapter = serviceAdapter
    }

    /**
     * The fragment itself handles these clicks in onClick below.
     */
    override fun initListener() {
        moreIv.setOnClickListener(this)
        productSkuFilterLl.setOnClickListener(this)
        serviceLl.setOnClickListener(this)
        giftRl.setOnClickListener(this)
    }

    override fun initData() {

    }

    /**
     * The spec, service and gift branches each send a logged out user to SMS login and return
     * before the analytics event is sent.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.moreIv -> {//展开讲师信息列表
                // With no teachers loaded there is nothing to expand, so the toggle state is left
                // as it is.
                if (currentTeacherList.isEmpty()) return
                // For example, with three teachers a tap shows all three with the up icon, and the
                // next tap shows only the first with the down icon.
                listMoreShow = !listMoreShow
                currentTeacherList.clear()
                if (listMoreShow) {
                    currentTeacherList.addAll(allTeacherList)
                    moreIv.setImageResource(R.drawable.icon_more_up)
                } else {
                    if (allTeacherList.isNotEmpty()) {
                        currentTeacherList.add(allTeacherList[0])
                    }
                    moreIv.setImageResource(R.drawable.icon_more_down)
                }
                teacherAdapter?.refresh(currentTeacherList)
            }
            R.id.productSkuFilterLl -> {//商品规格选择列表
                // loginType is set to 1 before starting the login screen, and the "from" extra
                // names the page to come back to.
                if (App.instance.user_2 == null) {
                    App.instance.loginType = 1
                    startActivity(
                        Intent(
                            activity,
                            SmsLoginActivity::class.java
                        ).putExtra("from", "CourseDetailActivity")
                    )
                    return
                }
                // Sends event "event033" with the current sku id.
                val attrs: MutableMap<String,String> = HashMap()
                attrs["skuid"] = mSkuId
                MobclickAgent.onEvent(activity,"event033",attrs)
                (activity as CourseDetailActivity).isFirst = false
                // Three cases: specs and saleable values are both loaded, so the popup opens;
                // specs are not loaded, so they are requested again from dataBean; specs are
                // loaded but have no saleable values, so a toast says no other specs exist.
                if (productBean != null && productUsedList.isNotEmpty()){
                    skufilterWindow(productBean!!,if (spuType == "12") "立即报名" else "确定")
                }else if (productBean == null){
                    if (dataBean != null){
                        val spuId = dataBean!!.spuId
                        val valueList = dataBean!!.keyValJson
                        if (spuId != null && valueList != null)getKeyListPage(spuId,valueList)
                    }
                }else {
                    // Reached when productBean is set but productUsedList is empty.
                    ToastUtil.showShort(activity,"暂无其他可选规格")
                }
            }
            R.id.serviceLl ->{//特色服务
                if (App.instance.user_2 == null) {
                    App.instance.loginType = 1
                    startActivity(
                        Intent(
                            activity,
                            SmsLoginActivity::class.java
                        ).putExtra("from", "CourseDetailActivity")
                    )
                    return
                }
                val attrs: MutableMap<String,String> = HashMap()
                attrs["skuid"] = mSkuId
                MobclickAgent.onEvent(activity,"event035",attrs)
                // The fast click check runs after the analytics event, so repeated taps still
                // count as events.
                if (ButtonUtils.isFastDoubleClick(R.id.serviceLl)) return
                //显示 特色服务列表
                showCourseActivitiesWindow(serviceAdapter,"特色服务",isBuy,shelfFlag)
            }
            R.id.giftRl ->{//礼品
                if (App.instance.user_2 == null) {
                    App.instance.loginType = 1
                    startActivity(
                        Intent(
                            activity,
                            SmsLoginActivity::class.java
                        ).putExtra("from", "CourseDetailActivity")
                    )
                    return
                }
                val attrs: MutableMap<String,String> = HashMap()
                attrs["skuid"] = mSkuId
                MobclickAgent.onEvent(activity,"event034",attrs)
                if (ButtonUtils.isFastDoubleClick(R.id.giftLl)) return
                //显示礼品列表
                showCourseActivitiesWindow(giftAdapter,"优惠活动",isBuy,shelfFlag)
            }
            else -> {
            }
        }
    }

    /**
     * 课程信息数据设置
     */
    @SuppressLint("SetJavaScriptEnabled")
    fun setData(data: RespClassDetailBean.DataBean, actFlag: Boolean, actPrice:String) {
        // Spec requests start before dataBean is stored; they only run when keyValJson is present,
        // and the spec list additionally needs spuId.
        val keyListJson = data.keyValJson
        if (keyListJson != null) {
            getKvTexts(keyListJson)
            val spuId = data.spuId
            if (spuId != null) getKeyListPage(spuId,keyListJson)
        }

        this.dataBean = data
        this.actFlag = actFlag
        this.actPrice = actPrice
        // spuType is read here so that the popup titles in onClick and showSkuPop match this sku.
        spuType = data.spuType!!
        titleTv.text = data.skuName?:""
        contentTv.text = data.abstracts?:""
        buyNumTv.text = "${data.buyers}人已购买"
        courseNumTv.text = "${data.lessionTotal}课时"
        (if (!data.applauseRateBase.isNullOrBlank()) "好评率：${data.applauseRateBase}%" else "好评率：100%").also { appriseTipsTv.text = it }
        // The current price shows actPrice even when actFlag is false, and "￥0.00" when actPrice
        // is empty.
        priceTv.text = if (TextUtils.isEmpty(actPrice)) "￥0.00" else "￥$actPrice"
        // The struck through original price shows only when priceView parses to more than zero;
        // "0" or an empty value hides it.
        if (!TextUtils.isEmpty(data.priceView) && data.priceView!!.isNotEmpty()
            && data.priceView!!.toDouble()>0.0){
            val spannableString = SpannableString("￥${data.priceView}")
            val strikethroughSpan = StrikethroughSpan()
            spannableString.setSpan(strikethroughSpan,0,spannableString.length,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            oldPriceTv.text = spannableString
            oldPriceTv.visibility = View.VISIBLE
        }else oldPriceTv.visibility = View.GONE
        //判断是否有物流包
        if (data.logisticsBagId != null){
            titleHintTv.visibility = View.VISIBLE
        }else titleHintTv.visibility = View.GONE

        //礼品列表
        val skuGiftLists = data.skuGiftList
        // For example, five gifts show only the first two here; the popup gets the same adapter.
        if (skuGiftLists != null && skuGiftLists.isNotEmpty()){
            giftRl.visibility = View.VISIBLE
            giftList.clear()
            giftList.addAll(if (skuGiftLists.size>2) skuGiftLists.subList(0,2) else skuGiftLists)
            giftAdapter.refresh(giftList)
        }else giftRl.visibility = View.GONE
        val service = data.service
        // A null or empty service string hides the whole service row.
        if (service != null && service.isNotEmpty()){
            serviceLl.visibility = View.VISIBLE
            serviceList.clear()
            serviceList.addAll(service.split(","))
            serviceAdapter.refresh(serviceList)
        }else serviceLl.visibility = View.GONE
        //讲师信息
        val teacherList = data.teacherList
        // Each call clears both teacher lists and resets to collapsed content with the first
        // teacher only, but listMoreShow and the moreIv icon are left as they were.
        if (teacherList != null && teacherList.isNotEmpty()) {
            allTeacherList.clear()
            currentTeacherList.clear()
            allTeacherList.addAll(teacherList)
            // Only the first teacher is shown at first; moreIv shows the rest.
            currentTeacherList.add(teacherList[0])
            teacherNumTv.text = "授课老师（${teacherList.size}位）"
            val linearLayoutManager = LinearLayoutManager(activity)
            linearLayoutManager.setSmoothScrollbarEnabled(true)
            linearLayoutManager.isAutoMeasureEnabled = true
            teacherRv.layoutManager = linearLayoutManager
            teacherRv.setHasFixedSize(true)
            teacherRv.isNestedScrollingEnabled = false
            // A new adapter is built on each setData over currentTeacherList, with no row click
            // listener.
            teacherAdapter = object :BaseRecyclerAdapter<RespClassDetailBean.DataBean.TeacherListBean>(currentTeacherList,R.layout.item_description_teacher,null){
                override fun onBindViewHolder(helper: SmartViewHolder?, model: RespClassDetailBean.DataBean.TeacherListBean, position: Int) {
                    helper?.text(2131298038,model.nickname?:"")
                    helper?.text(R.id.teacherDescriptionTv,model.introduction?:"")
                    helper?.text(R.id.teacherScoreTv,model.score?:"5.00")
                    GlideImageLoader().displayCircleCrop(
                        activity,
                        model.photoUrl,
                        helper?.findViewById(R.id.photoIv)
                    )
                    // Up to four tag views are filled from the first four tags, checked from the
                    // fourth down; for example, two tags show one and two and hide three and four.
                    val appTeacherTags = model.appTeacherTagList
                    if (appTeacherTags != null && appTeacherTags.isNotEmpty()){
                        if (appTeacherTags.size >= 4){
                            helper!!.text(R.id.fourTagTv,appTeacherTags[3].tagText)
                            helper.findViewById<View>(R.id.fourTagTv).visibility = View.VISIBLE
                        }else helper!!.findViewById<View>(R.id.fourTagTv).visibility = View.GONE
                        if (appTeacherTags.size >= 3){
                            helper.text(R.id.threeTagTv,appTeacherTags[2].tagText)
                            helper.findViewById<View>(R.id.threeTagTv).visibility = View.VISIBLE
                        }else helper.findViewById<View>(R.id.threeTagTv).visibility = View.GONE
                        if (appTeacherTags.size >= 2){
                            helper.text(R.id.twoTagTv,appTeacherTags[1].tagText)
                            helper.findViewById<View>(R.id.twoTagTv).visibility = View.VISIBLE
                        }else helper.findViewById<View>(R.id.twoTagTv).visibility = View.GONE
                        if (appTeacherTags.size >= 1){
                            helper.text(R.id.oneTagTv,appTeacherTags[0].tagText)
                            helper.findViewById<View>(R.id.oneTagTv).visibility = View.VISIBLE
                        }else helper.findViewById<View>(R.id.oneTagTv).visibility = View.GONE
                    }else {
                        // Rows are reused, so with no tags all four views are hidden and cleared,
                        // leaving no tags from an earlier teacher.
                        helper!!.findViewById<View>(R.id.oneTagTv).visibility = View.GONE
                        helper.findViewById<View>(R.id.twoTagTv).visibility = View.GONE
                        helper.findViewById<View>(R.id.threeTagTv).visibility = View.GONE
                        helper.findViewById<View>(R.id.fourTagTv).visibility = View.GONE
                        helper.text(R.id.oneTagTv,"")
                        helper.text(R.id.twoTagTv,"")
                        helper.text(R.id.threeTagTv,"")
                        helper.text(R.id.fourTagTv,"")
                    }
                }
            }
            teacherRv.adapter = teacherAdapter
        } else teacherNumTv.text = "授课老师（0位）"

        val htmlData = data.summary
        // The summary HTML is rewritten by ToolUtils.getNewContent and loaded with no base URL,
        // with JavaScript and DOM storage on; nothing is loaded when the summary is empty.
        if (htmlData != null && htmlData.isNotEmpty()) {
            descriptionWeb.loadDataWithBaseURL(
                null,
                ToolUtils.getNewContent(htmlData),
                "text/html",
                "utf-8",
                null
            )
            descriptionWeb.settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
            descriptionWeb.settings.textZoom = 100
            descriptionWeb.settings.setSupportZoom(true)
            descriptionWeb.settings.javaScriptEnabled = true
            descriptionWeb.settings.domStorageEnabled = true
            descriptionWeb.isDrawingCacheEnabled = false
            descriptionWeb.setBackgroundColor(ContextCompat.getColor(App.instance,R.color.white))
            descriptionWeb.setBackgroundResource(R.color.white)
        }
    }


    /**
     * 课程科目列表
     */
    private fun getKvTexts(keyValJson:String) {
        // Requests the text values for keyValJson and shows them in courseTypeTv joined by "、".
        RetrofitFactory.getFactory().createService().getKvTexts(keyValJson)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespKeyValBean>(activity) {
                override fun onSuccess(t: RespKeyValBean?) {
                    if (t != null){
                        if (t.code == 0){
                            // For example, data ["A","B"] builds "A、B、", and the last character is
                            // cut to give "A、B".
                            val infoStr = StringBuffer()
                            if (t.data != null && t.data.isNotEmpty()){
                                for (weekStr in t.data){
                                    infoStr.append(weekStr).append("、")
                                }
                                // When data is null or empty, courseTypeTv keeps its previous
                                // text.
                                courseTypeTv.text = (if (infoStr.toString().isNotEmpty()) infoStr.toString()
                                    .substring(0, infoStr.toString().length - 1) else "")
                            }
                        }else if (t.message != null) ToastUtil.showShort(activity,t.message)
                    }
                }
                override fun onFail(e: ApiException?) {
                }
            })
    }

    /**
     * 获取产品规格
     */
    private fun getKeyListPage(spuId:String,keyValJson: String) {
        // Loads the spec keys for spuId; on success it goes straight on to getAbleValSet with the
        // same arguments.
        RetrofitFactory.getFactory().createService().getKeyListPage(spuId)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespProductBean>(activity) {
                override fun onSuccess(t: RespProductBean?) {
                    if (t != null){
                        if (t.code == 0){
                            // The keys are stored before the next request, because getAbleValSet
                            // reads productBean with a non-null assertion.
                            productBean = t.data
                            //初始值域
                            getAbleValSet(spuId,keyValJson)
                        }else if (t.message != null) ToastUtil.showShort(activity,t.message)
                    }
                }

                override fun onFail(e: ApiException?) {
                }
            })
    }

    /**
     * 获取可售值列表
     */
    fun getAbleValSet(spuId:String,keyValJson: String) {
        // Loads the saleable value sets for spuId and builds dataSet from them and the spec keys;
        // failures leave the earlier state as it was.
        RetrofitFactory.getFactory().createService().getAbleValSet(spuId)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespProductUseBean>(activity!!) {
                override fun onSuccess(t: RespProductUseBean?) {
                    if (t != null && t.code == 0 ){
                        // The list is cleared first, so an empty reply leaves no saleable values
                        // and blocks the spec popup; dataSet keeps its previous value.
                        productUsedList.clear()
                        if (t.data != null && t.data.isNotEmpty() && keyValJson.isNotEmpty()){
                            productUsedList.addAll(t.data)
                            // parseData builds the filter set from saleable values and spec keys;
                            // initData then gets the same keys with this sku's keyValJson.
                            dataSet = SkuFilterUtil.parseData(t.data,productBean!!)
                            SkuFilterUtil.initData(productBean!!,keyValJson)
                        }
                    }
                }

                override fun onFail(e: ApiException?) {
                }
            })
    }

    /**
     * 获取sku详情
     */
    fun getDetail(skuId: String) {
        // Fetches the newly chosen sku and updates the spec popup with it; nothing happens when
        // the popup was never created.
        RetrofitFactory.getFactory().createService().getAppSkuDetail(skuId)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespClassDetailBean>(activity) {
                override fun onSuccess(t: RespClassDetailBean?) {
                    if (t != null && t.code == 0 && t.data != null  ){
                        if (productSkufilterWindow != null){
                            val data = t.data!!
                            //设置下级窗口数据
                            if (!TextUtils.isEmpty(data.actId)){
                                // A sku with an actId gets its price from the activity config; the
                                // popup update then waits for that second request.
                                getSkuActivityConfig(data.actId!!, data.id!!,data)
                            }else {
                                // Without an activity, the popup shows actPrice when actFlag is
                                // set, otherwise the sku's priceSale.
                                productSkufilterWindow!!.setData(
                                    data.image, data.skuName,
                                    if (actFlag) actPrice else data.priceSale
                                )
                                // hasAddress and courseBean are only updated here and in
                                // getSkuActivityConfig, so they follow the sku last shown in the
                                // popup.
                                hasAddress = data.addressRequiredFlag == "2"
                                courseBean = data
                            }
                        }
                    }
                }
                override fun onFail(e: ApiException?) {
                }
            })
    }

    /**
     * 获取活动详情
     * */
    fun getSkuActivityConfig(actId:String, skuId: String,data: RespClassDetailBean.DataBean){
        // Sends "2" and the token, or "" when the user has no token, with the activity and sku
        // ids.
        RetrofitFactory.getFactory().createService().getSkuActivityConfig(actId,skuId,"2",
            if (TextUtils.isEmpty(App.instance.token)) "" else App.instance.token)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ActConfigBean>(activity){
                override fun onSuccess(t: ActConfigBean?) {
                    // Only actType 3 changes the popup; other types, or a failed reply, leave the
                    // popup with the data it had.
                    if (t != null && t.code == 0 && t.data!= null && t.data!!.actType == 3){
                        val bean = t.data!!
                        //计算价格
                        var price = "0"
                        // For a logged in user with type 2, discount and then basePayAmt are taken
                        // off priceSale; others lose only the discount, and empty amounts count as
                        // "0". For example, if sub takes its second value from its first,
                        // priceSale 100, discount 20 and basePayAmt 30 give 50, or 80 without
                        // basePayAmt.
                        price = if (App.instance.user_2 != null && bean.type == 2) {
                            BigDecimalUtils.sub(
                                BigDecimalUtils.sub(
                                    data.priceSale,
                                    if (TextUtils.isEmpty(bean.discount)) "0" else bean.discount, 2
                                ),
                                if (TextUtils.isEmpty(bean.basePayAmt)) "0" else bean.basePayAmt, 2
                            )
                        } else BigDecimalUtils.sub(
                            data.priceSale,
                            if (TextUtils.isEmpty(bean.discount)) "0" else bean.discount, 2
                        )
                        // A result of zero or less is raised to "0.01", so the popup never shows a
                        // free or negative price.
                        if (price.toDouble() <= 0.0)price = "0.01"

                        // The popup keeps the first sku's dataSet and only gets the new image,
                        // name and price.
                        productSkufilterWindow!!.setData(
                            data.image, data.skuName,
                            price
                        )
                        hasAddress = data.addressRequiredFlag == "2"
                        courseBean = data
                    }
                }
                override fun onFail(e: ApiException?) {
                }
            })
    }

    /**
     * 规格选择
     * */
    fun skufilterWindow(respProductBean: List<RespProductBean.DataBean>,title:String) {
        // Does nothing until both setData and getAbleValSet have filled dataBean and dataSet.
        if (dataBean != null && dataSet != null){
            val photoUrl = dataBean?.image
            val skuName = dataBean?.skuName
            // This local hides the field of the same name; it picks actPrice or priceSale by
            // actFlag.
            val actPrice = if (actFlag) actPrice else dataBean?.priceSale
            productSkufilterWindow = ChooseProductSkufilterWindow(
                activity, photoUrl, skuName, actPrice,dataSet!!,
                respProductBean,title,actFlag
            )
            productSkufilterWindow?.showAtLocation(allLl, Gravity.CENTER, 0,
                -ToolUtils.getNavigationBarHeightIfRoom(activity))
        }
    }

    /**
     * 课程详情 窗体弹窗
     * @param adapter
     * @param title
     * @param isBuyFlag
     * @param shelfFlag
     */
    fun <T>showCourseActivitiesWindow(adapter:BaseRecyclerAdapter<T>, title:String,isBuyFlag:Boolean,shelfFlag:Boolean){
        // A new window is made on each call, and only the newest one is kept for onDestroy to
        // dismiss.
        activitiesWindow = CourseActivitiesWindow(activity,adapter,title,isBuyFlag,shelfFlag)
        // Centred on the page and moved up by the navigation bar height that ToolUtils reports.
        activitiesWindow?.showAtLocation(allLl, Gravity.CENTER, 0,
            -ToolUtils.getNavigationBarHeightIfRoom(activity))
    }

    /**
     * 弹窗 sku规格条件改变
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSkuRefreshEvent(event: SkuRefreshEvent) {
        // The id is stored first so that later analytics events send the sku that was picked.
        mSkuId = event.id
        getDetail(event.id)
    }

    /**
     * 商品选择规格弹出
     * */
    fun showSkuPop(){
        // Does nothing while productBean is null; once specs are loaded but any other needed data
        // is missing, it hands off to the host's signUp.
        if (productBean != null){
            if (dataBean == null || dataSet == null || productUsedList.isEmpty()){
                (activity as CourseDetailActivity).signUp()
            }else {
                val photoUrl = dataBean?.image
                val skuName = dataBean?.skuName
                val actPrice = if (actFlag) actPrice else dataBean?.priceSale
                // The button title is "0元加入" when spuType is "8" and "立即报名" otherwise.
                productSkufilterWindow = ChooseProductSkufilterWindow(
                    activity, photoUrl, skuName, actPrice,dataSet!!,
                    productBean,if (spuType == "8") "0元加入" else "立即报名",actFlag
                )
                productSkufilterWindow?.showAtLocation(allLl, Gravity.CENTER, 0,
                    -ToolUtils.getNavigationBarHeightIfRoom(activity))
            }
        }
    }

    /**
     * Read only when a gift or service popup is built, so later changes reach only popups opened
     * afterwards.
     */
    fun setShelfFlag(shelfFlag: Boolean) {
        this.shelfFlag = shelfFlag
    }

    /**
     * Like shelfFlag, this value is only forwarded to CourseActivitiesWindow.
     */
    fun setIsBuy(isBuy: Boolean) {
        this.isBuy = isBuy
    }

    /**
     * Left empty, so this fragment changes nothing about the immersion bar.
     */
    override fun initImmersionBar() {}

    /**
     * The synthetic descriptionWeb is checked for null before use, because the fragment's view may
     * not be there.
     */
    override fun onDestroyView() {
        // The WebView is destroyed and removed from its parent before super.onDestroyView, while
        // the view is still reachable.
        if (descriptionWeb != null) {
            descriptionWeb.destroy()
            descriptionLl.removeView(descriptionWeb)
        }
        super.onDestroyView()
    }

    /**
     * Popups are shown on allLl and can still be open when the fragment is destroyed.
     */
    override fun onDestroy() {
        // Open popups are dismissed so they do not outlive the fragment.
        if (activitiesWindow != null && activitiesWindow!!.isShowing) {
            activitiesWindow?.dismiss()
        }
        if (productSkufilterWindow != null && productSkufilterWindow!!.isShowing) {
            productSkufilterWindow!!.dismiss()
        }
        // Pairs with the register in initView; after this, onSkuRefreshEvent gets no more events.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * Layout inflated by BaseFragment for this fragment.
     */
    override fun getContentView(): Int = R.layout.fragment_course_description

    /**
     * Left empty; the gift and service rows use their own listeners given to their adapters.
     */
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
    }
}
