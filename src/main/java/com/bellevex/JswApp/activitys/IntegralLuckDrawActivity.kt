/*
 * Shows the points draw. initData fetches the draw activity and loads its banner into drawIv, and
 * each tap on drawTv runs draw(), whose reply writes the outcome into resultTv. Both requests go
 * through bindToLifecycle, so a reply that arrives after the screen is gone is not delivered to
 * its views.
 */
package com.bellevex.JswApp.activitys

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.bellevex.JswApp.Glide.GlideImageLoader
import com.bellevex.JswApp.R
import com.bellevex.JswApp.entity.AppDrawPrizeRespBean
import com.bellevex.JswApp.entity.AppDrawRespBean
import com.bellevex.JswApp.entity.requestbean.BaseRequestBean
import com.bellevex.JswApp.utils.ButtonUtils
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.RetrofitFactory
import com.bellevex.JswApp.utils.http.exception.ApiException
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 抽奖 of the points centre (IntegralCenterActivity's activityIv): the draw's banner
 * (getAppDrawActivity), a button that draws once and the result.
 */
@Route(path = "/app/integral/IntegralLuckDrawActivity")
class IntegralLuckDrawActivity : BaseActivity() {

    override fun getContentView(): Int = R.layout.activity_integral_luck_draw

    override fun initView() {
        isVisibleBack(true)
    }

    override fun initListener() {
        findViewById<TextView>(R.id.drawTv).setOnClickListener(this)
    }

    override fun initData() {
        setTitle("抽奖")
        RetrofitFactory.getFactory().createService().getAppDrawActivity(RetrofitFactory.getBody(BaseRequestBean("")))
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<AppDrawRespBean>(this) {
                override fun onSuccess(t: AppDrawRespBean?) {
                    // A missing or blank banner URL leaves drawIv as the layout sets it. A failed
                    // banner request (onFail) is ignored in the same way, and drawing still works.
                    if (!t?.data?.actBannerImg.isNullOrBlank()) {
                        GlideImageLoader().displayImageView(this@IntegralLuckDrawActivity, t?.data?.actBannerImg, findViewById<ImageView>(R.id.drawIv))
                    }
                }

                override fun onFail(e: ApiException?) {
                }
            })
    }

    override fun onClick(v: View?) {
        // A tap that ButtonUtils.isFastDoubleClick flags is dropped before any request is sent.
        if (ButtonUtils.isFastDoubleClick()) return
        when (v?.id) {
            R.id.drawTv -> draw()
        }
    }

    /** A prize won shows the server's word for it; an answer without a prize shows none was won. */
    private fun draw() {
        RetrofitFactory.getFactory().createService().getAppDrawPrize(RetrofitFactory.getBody(BaseRequestBean("")))
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<AppDrawPrizeRespBean>(this) {
                override fun onSuccess(t: AppDrawPrizeRespBean?) {
                    // A null reply changes nothing on screen.
                    if (t == null) return
                    // A refused draw keeps the previous result text and only toasts the server's
                    // message, if there is one.
                    if (t.code != 0) {
                        if (!t.message.isNullOrBlank()) toast(t.message)
                        return
                    }
                    // Gson leaves data null when the reply has none, whatever its declared type.
                    val won = !t.data?.prizeId.isNullOrBlank()
                    // For example, prizeId "12" with a blank message shows 恭喜中奖. A null or blank
                    // prizeId shows 很遗憾，未中奖 even when a message is set.
                    findViewById<TextView>(R.id.resultTv).text =
                        if (!won) "很遗憾，未中奖" else if (t.message.isNullOrBlank()) "恭喜中奖" else t.message
                }

                override fun onFail(e: ApiException?) {
                    // A failed request leaves resultTv as it was.
                    toast("抽奖失败，请重试")
                }
            })
    }
}
