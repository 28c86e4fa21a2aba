/*
 * Shows the sign-in explanation page, rendering server-supplied HTML in ruleWeb. initView sets the
 * title and back button and configures the WebView. initData then requests the rules from
 * getJfscCheckRules. The text is loaded into the configured WebView only when the response has
 * code 0, non-null data and non-blank text. Other codes toast the server message, and the page has
 * no click handling of its own.
 */
package com.bellevex.JswApp.activitys

import com.alibaba.android.arouter.facade.annotation.Route
import android.view.View
import android.webkit.WebSettings

import androidx.core.content.ContextCompat

import com.bellevex.JswApp.App
import com.bellevex.JswApp.R
import com.bellevex.JswApp.entity.PointRulesRespBean
import com.bellevex.JswApp.utils.ButtonUtils
import com.bellevex.JswApp.utils.ToolUtils
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.RetrofitFactory
import com.bellevex.JswApp.utils.http.exception.ApiException

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_integral_rule.*

/*
   签到说明
 */
@Route(path = "/app/integral/IntegralRuleActivity")
class IntegralRuleActivity : BaseActivity() {
    override fun initView() {
        setTitle("签到说明")
        isVisibleBack(true)
        initWebView()
    }


    override fun initListener() {

    }

    override fun initData() {
        getJfscCheckRules()
    }
    override fun getContentView(): Int {
        return R.layout.activity_integral_rule
    }
    // Keeps the base class's click contract. The fast-click guard applies, but no view id is
    // handled.
    override fun onClick(v: View) {
        if (ButtonUtils.isFastDoubleClick()) {
            return
        }
        when(v.id){

        }
    }
    // Configures ruleWeb for single-column, fixed-size text with JavaScript and DOM storage on and
    // a white background. It runs in initView, before any content is loaded.
    fun initWebView() {
        ruleWeb.settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN //适应屏幕
        ruleWeb.settings.textZoom = 100 //避免字体随系统变化
        ruleWeb.settings.setSupportZoom(true)
        ruleWeb.settings.javaScriptEnabled = true
        ruleWeb.settings.domStorageEnabled = true
        ruleWeb.isDrawingCacheEnabled = false
        ruleWeb.setBackgroundColor(ContextCompat.getColor(App.instance, R.color.white))
        ruleWeb.setBackgroundResource(R.color.white)
    }

    /**
     * 签到规则说明
     */
    private fun getJfscCheckRules() {
        // The call runs on the io scheduler and delivers to the main thread, composed with
        // bindToLifecycle, so onSuccess can update ruleWeb directly.
        RetrofitFactory.getFactory().createService().getJfscCheckRules().compose(bindToLifecycle<PointRulesRespBean>()).subscribeOn(
            Schedulers.io()
        ).observeOn(
            AndroidSchedulers.mainThread()
        ).subscribe(object : BaseObserver<PointRulesRespBean>(this){
            override fun onSuccess(t: PointRulesRespBean?) {
                if(t != null){
                    when(t.code){
                        0 ->{
                            if(t.data != null){
                                // A blank textExplain leaves ruleWeb unloaded rather than
                                // rendering empty content.
                                if(!t.data.textExplain.isNullOrBlank()){
                                    // The text is passed through ToolUtils.getNewContent before
                                    // loading as UTF-8 HTML with no base URL.
                                    ruleWeb.loadDataWithBaseURL(null, ToolUtils.getNewContent(t.data.textExplain),
                                        "text/html", "utf-8", null)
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
}
