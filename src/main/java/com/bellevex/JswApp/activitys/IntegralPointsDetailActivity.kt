/*
 * Shows a points-shop goods detail page and lets the user exchange points for that item. initData
 * requests the detail with the injected id, caches the returned fields and fills the views.
 * In-stock goods then trigger a second request for the user's point balance, which enables or
 * disables the exchange button. Two tabs switch descriptionWeb between the rule text and the
 * exchange introduction. The exchange button either opens the submit page with the cached goods
 * fields or calls the exchange service directly. An EventBus registration from initView to
 * onDestroy lets an IntegralSuccessEvent close the page.
 */
package com.bellevex.JswApp.activitys

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import android.graphics.Typeface
import android.view.View
import android.webkit.WebSettings

import androidx.core.content.ContextCompat

import com.alibaba.android.arouter.launcher.ARouter
import com.bellevex.JswApp.App
import com.bellevex.JswApp.R
import com.bellevex.JswApp.Glide.GlideImageLoader
import com.bellevex.JswApp.entity.PointsDetailRespBean
import com.bellevex.JswApp.entity.RespBaseInfo
import com.bellevex.JswApp.entity.UserPointRespBean
import com.bellevex.JswApp.entity.requestbean.AppIntegralSubmitBean
import com.bellevex.JswApp.entity.requestbean.AppPointDetailBean
import com.bellevex.JswApp.entity.requestbean.BaseRequestBean
import com.bellevex.JswApp.event.IntegralSuccessEvent
import com.bellevex.JswApp.utils.ButtonUtils
import com.bellevex.JswApp.utils.ToolUtils
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.RetrofitFactory
import com.bellevex.JswApp.utils.http.exception.ApiException

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import jp.wasabeef.glide.transformations.RoundedCornersTransformation

import kotlinx.android.synthetic.main.activity_integral_points_detail.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/app/integral/IntegralPointsDetailActivity")
class IntegralPointsDetailActivity : BaseActivity() {
    /**
     * Filled by ARouter.inject in initView from the launching intent's "id" extra, then sent
     * inside AppPointDetailBean to fetch the goods detail.
     */
    @Autowired
    @JvmField
    var id: String? = ""
    /**
     * The fields from pointNum to goodsType are cached from the detail response so the exchange
     * button can pass them on later. goodsType 1 routes to the submit page, and any other value
     * exchanges directly.
     */
    var pointNum = 0
    var ruleExplain = ""
    var exchangeIntroduction = ""
    var goodsId = ""
    var goodsImg = ""
    var goodsName = ""
    var goodsType = 1
    override fun getContentView(): Int {
        return  R.layout.activity_integral_points_detail
    }

    override fun initView() {
        setTitle("积分商品详情")
        isVisibleBack(true)
        // Injection has to run before getAppPointGoodsInfo reads id, otherwise the detail request
        // carries the field's initial value.
        ARouter.getInstance().inject(this)
        // Paired with unregister in onDestroy. While registered, any IntegralSuccessEvent finishes
        // this page.
        EventBus.getDefault().register(this)
        initWebView()
    }

    override fun initListener() {
        leftTv.setOnClickListener(this)
        rightTv.setOnClickListener(this)
        scoreGoTv.setOnClickListener(this)
    }

    override fun initData() {
        getAppPointGoodsInfo()
    }

    //是否是规则按钮
    private var isRule = true
    /**
     * Tab clicks set isRule and redraw through changeSelect. The exchange button branches on the
     * goodsType cached from the detail response.
     */
    override fun onClick(v: View) {
        // A click for which ButtonUtils.isFastDoubleClick reports true is ignored, so a quick
        // repeat tap cannot navigate or exchange twice.
        if (ButtonUtils.isFastDoubleClick()) {
            return
        }
        when(v.id){
            R.id.leftTv
            ->{
                isRule = true
                changeSelect()
            }
            R.id.rightTv
            ->
            {
                isRule = false
                changeSelect()
            }
            R.id.scoreGoTv
            ->{
                if(goodsType == 1){//实体
                    // Physical goods go to the submit page with the cached id, image, name and
                    // point cost as extras. This page stays open until an IntegralSuccessEvent
                    // arrives or the user leaves.
                    ARouter.getInstance().build("/app/integral/IntegralSubmitActivity").withString("goodsId",goodsId).withString("goodsImg",goodsImg).withString("goodsName",goodsName).withInt("pointNum",pointNum).navigation()

                }else{//虚拟
                    // Virtual goods are exchanged at once, with only goodsId set in the request
                    // bean.
                    exchangeAppPointGoods(AppIntegralSubmitBean(goodsId,null,null,null,null,null,null,null))
                }
            }
        }
    }

    /**
     * Makes the selected tab bold orange with its checked background and the other tab plain grey.
     * It then loads the matching cached HTML, passed through ToolUtils.getNewContent, into
     * descriptionWeb. Since isRule starts true, the call after the detail loads shows the rule tab
     * first.
     */
    fun changeSelect(){
        if(isRule){
            leftTv.typeface = Typeface.DEFAULT_BOLD
            leftTv.setTextColor(ContextCompat.getColor(this,R.color.color_f86734))
            leftTv.setBackgroundResource(R.drawable.icon_points_title_left)
            rightTv.typeface = Typeface.DEFAULT
            rightTv.setTextColor(ContextCompat.getColor(this,R.color.color_666666))
            rightTv.setBackgroundResource(R.drawable.icon_points_title_right)
            descriptionWeb.loadDataWithBaseURL(null, ToolUtils.getNewContent(ruleExplain),"text/html", "utf-8", null)
        }else{
            leftTv.typeface = Typeface.DEFAULT
            leftTv.setTextColor(ContextCompat.getColor(this,R.color.color_666666))
            leftTv.setBackgroundResource(R.drawable.icon_points_title_left_un_check)
            rightTv.typeface = Typeface.DEFAULT_BOLD
            rightTv.setTextColor(ContextCompat.getColor(this,R.color.color_f86734))
            rightTv.setBackgroundResource(R.drawable.icon_points_title_right_check)
            descriptionWeb.loadDataWithBaseURL(null, ToolUtils.getNewContent(exchangeIntroduction),"text/html", "utf-8", null)
        }
    }

    /**
     * 初始化多行展开WebView
     */
    fun initWebView() {
        descriptionWeb.settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN //适应屏幕
        descriptionWeb.settings.textZoom = 100 //避免字体随系统变化
        descriptionWeb.settings.setSupportZoom(true)
        descriptionWeb.settings.javaScriptEnabled = true
        descriptionWeb.settings.domStorageEnabled = true
        descriptionWeb.isDrawingCacheEnabled = false
        descriptionWeb.setBackgroundColor(ContextCompat.getColor(App.instance, R.color.white))
        descriptionWeb.setBackgroundResource(R.color.white)
    }

    /**
     * 积分商品详情
     */
    private fun getAppPointGoodsInfo(){
        // The request body is built from id. The call runs on the io scheduler and delivers to the
        // main thread, so onSuccess can touch views. The subscription is composed with
        // bindToLifecycle for this activity.
        RetrofitFactory.getFactory().createService().getAppPointGoodsInfo(RetrofitFactory.getBody(
            AppPointDetailBean(id))).compose(bindToLifecycle<PointsDetailRespBean>()).subscribeOn(Schedulers.io()).observeOn(
            AndroidSchedulers.mainThread()).subscribe(object : BaseObserver<PointsDetailRespBean>(this){
            override fun onSuccess(t: PointsDetailRespBean?) {
                // Only code 0 with non-null data updates the page. Other codes show the server
                // message when it is not blank, and onFail has an empty body.
                if(t != null){
                    when(t.code){
                        0-> {
                            if (t.data != null) {
                                // Each text field is copied only when not blank, so a blank value
                                // keeps what was cached or shown before.
                                if(!t.data.goodsImg.isNullOrBlank()){
                                    goodsImg = t.data.goodsImg
                                    GlideImageLoader().displayRoundedCornersTransformation(this@IntegralPointsDetailActivity,pointsIv,t.data.goodsImg,8f,RoundedCornersTransformation.CornerType.TOP)
                                }
                                if(!t.data.goodsName.isNullOrBlank()){
                                    nameTv.text = t.data.goodsName
                                    goodsName = t.data.goodsName
                                }
                                if(!t.data.id.isNullOrBlank()){
                                    goodsId = t.data.id
                                }
                                goodsType = t.data.goodsType
                                scoreTv.text = t.data.pointNum.toString()
                                scoreBottomTv.text = t.data.pointNum.toString()
                                if(!t.data.exchange.isNullOrBlank()){
                                    // For example, exchange "12" shows "12人已兑", and a null or
                                    // blank value shows "0人已兑".
                                    numTv.text = t.data.exchange + "人已兑"
                                }else{
                                    numTv.text = "0人已兑"
                                }
                                if(!t.data.ruleExplain.isNullOrBlank()){
                                    ruleExplain = t.data.ruleExplain
                                }
                                if(!t.data.exchangeIntroduction.isNullOrBlank()){
                                    exchangeIntroduction = t.data.exchangeIntroduction
                                }
                                // Redraws the current tab now that ruleExplain and
                                // exchangeIntroduction hold the fetched texts.
                                changeSelect()
                                pointNum = t.data.pointNum
                                // With stockNum above 0, the balance check decides the button
                                // state. At 0 or below, the button is disabled with the restocking
                                // text and pictureBgIv is shown.
                                if(t.data.stockNum > 0){
                                    getAppUserPointInfo(t.data.pointNum)
                                    pictureBgIv.visibility = View.GONE
                                }else{
                                    scoreGoTv.text = "补货中"
                                    pictureBgIv.visibility = View.VISIBLE
                                    scoreGoTv.isEnabled = false
                                    scoreGoTv.setBackgroundResource(R.drawable.shape_ellipse_solid_4d999999_18dp)
                                }
                            }
                        }else ->{
                            if (!t.message.isNullOrBlank()) {
                                toast(t.message)
                            }
                        }
                    }
                }
            }

            override fun onFail(e: ApiException?) {

            }
        })
    }

    /**
     * Fetches the user's balance and compares it with score, the goods' point cost, to set the
     * exchange button. For example, with a cost of 500, a balance of 300 disables it with "积分不足",
     * while 500 or more enables "立即兑换".
     */
    fun getAppUserPointInfo(score : Int){
        RetrofitFactory.getFactory().createService().getAppUserPointInfo(RetrofitFactory.getBody(BaseRequestBean(""))).compose(
            bindToLifecycle<UserPointRespBean>()
        ).subscribeOn(
            Schedulers.io()
        ).observeOn(
            AndroidSchedulers.mainThread()
        ).subscribe(object : BaseObserver<UserPointRespBean>(this){
            override fun onSuccess(t: UserPointRespBean?) {
                if(t != null){
                    when(t.code){
                        0->{
                            if(t.data != null){
                                // Equality counts as enough, so a balance exactly equal to the
                                // cost can exchange.
                                if(t.data.pointNum >= score){
                                    scoreGoTv.isEnabled = true
                                    scoreGoTv.text = "立即兑换"
                                    scoreGoTv.setBackgroundResource(R.drawable.shape_ellipse_solid_f86734_18dp)
                                }else{
                                    scoreGoTv.text = "积分不足"
                                    scoreGoTv.isEnabled = false
                                    scoreGoTv.setBackgroundResource(R.drawable.shape_ellipse_solid_4d999999_18dp)
                                }
                            }
                        }
                    }
                }
            }

            override fun onFail(e: ApiException?) {

            }
        })
    }

    /**
     * 兑换
     */
    private fun exchangeAppPointGoods(bean: AppIntegralSubmitBean){
        // Sends the exchange request. Code 0 opens the success page and closes this one, and other
        // codes toast the server message when present.
        RetrofitFactory.getFactory().createService().exchangeAppPointGoods(RetrofitFactory.getBody(bean)).compose(
            bindToLifecycle<RespBaseInfo>()
        ).subscribeOn(
            Schedulers.io()
        ).observeOn(
            AndroidSchedulers.mainThread()
        ).subscribe(object : BaseObserver<RespBaseInfo>(this){
            override fun onSuccess(t: RespBaseInfo?) {
                if(t != null){
                    when(t.code){
                        0 -> {
                            // The event reaches every registered subscriber, including this
                            // activity's own onIntegralSuccessEvent.
                            EventBus.getDefault().post(IntegralSuccessEvent())
                            ARouter.getInstance().build("/app/integral/IntegralSuccessActivity").navigation()
                            finish()
                        }else->{
                        if (!t.message.isNullOrBlank()) {
                            toast(t.message)
                        }
                    }
                    }
                }
            }
            override fun onFail(e: ApiException?) {

            }
        })
    }

    /**
     * Delivered on the main thread, so finish runs there whichever screen posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onIntegralSuccessEvent(event : IntegralSuccessEvent){
        finish()
    }

    override fun onDestroy() {
        // Unregistered before super.onDestroy so EventBus stops delivering to a destroyed
        // activity.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
