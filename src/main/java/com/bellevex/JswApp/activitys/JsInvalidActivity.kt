/*
 * Runs a captcha page from app assets in a WebView and acts on its result. The page calls
 * jsBridge.getData with JSON, which is parsed and posted as a JsBridgeEvent, and onJsBridgeEvent
 * handles it on the main thread. ret "2" closes the screen. ret "0" either hands randstr and
 * ticket to the set-password flow through a SetPwdEvent (type 1) or verifies them with the server,
 * posting SendCodeEvent when captchaCode is "1". initView must inject the extras and register on
 * EventBus before the page loads.
 */
package com.bellevex.JswApp.activitys

import com.alibaba.android.arouter.facade.annotation.Route
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.core.content.ContextCompat

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.Gson
import com.bellevex.JswApp.R
import com.bellevex.JswApp.entity.CaptchaBean
import com.bellevex.JswApp.entity.JsBridgeBean
import com.bellevex.JswApp.event.JsBridgeEvent
import com.bellevex.JswApp.event.SendCodeEvent
import com.bellevex.JswApp.event.SetPwdEvent
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.RetrofitFactory
import com.bellevex.JswApp.utils.http.exception.ApiException

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_js_invalid.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/app/login/JsInvalidActivity")
class JsInvalidActivity : BaseActivity() {
    private var webSettings: WebSettings? = null

    @Autowired
    @JvmField
    var phoneStr: String? = ""

    @Autowired
    @JvmField
    var type = 0  // 1 设置密码

    override fun getContentView(): Int {
        return R.layout.activity_js_invalid
    }

    override fun initView() {

        // Must run before onJsBridgeEvent can read type or phoneStr.
        ARouter.getInstance().inject(this)

        // Registered before the page loads so that no bridge result is lost; unregistered in
        // onDestroy.
        EventBus.getDefault().register(this)
        webSettings = webview.settings
        webSettings!!.useWideViewPort = true
        //运用webview的js适配策略自适应屏幕
        webSettings!!.loadWithOverviewMode = true
        //不使用缓存
        webSettings!!.cacheMode = WebSettings.LOAD_NO_CACHE

        webview.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent))

        webview.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                // Every navigation stays inside this WebView; returning true tells the WebView the
                // app has handled the request.
                view?.loadUrl(request!!.url!!.toString())
                return true//先拦截shouldOverrideUrlLoading，然后会执行onPageStarted
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // Calls the page's show() function after every finished load, including loads
                // redirected by the method above.
                webview.loadUrl("javascript:show()")
            }

        }


        // JavaScript is enabled before the interface is added and the page is loaded, so the page
        // can reach jsBridge.
        webSettings!!.javaScriptEnabled = true

        webview.addJavascriptInterface(JsBridge(), "jsBridge")

        webview.loadUrl("file:///android_asset/JStoOC.html")
    }

    /**
     * Methods marked with JavascriptInterface run on a WebView background thread, so results are
     * handed to the main thread through EventBus instead of touching views here.
     */
    class JsBridge {
        @JavascriptInterface
        fun getData(data: String?) {
            // A null data string makes Gson return null, so nothing is posted.
            val jsBridgeBean = Gson().fromJson<JsBridgeBean>(data, JsBridgeBean::class.java)
            if (jsBridgeBean != null) {
                EventBus.getDefault().post(JsBridgeEvent(jsBridgeBean))
            }
        }
    }

    /**
     * 获取验证码校验结果，captchaCode为1时发送验证码
     */
    private fun getDescribeCaptchaResult(phone: String?, randstr: String, ticket: String) {
        RetrofitFactory.getFactory().createService()
            .getDescribeCaptchaResult(phone, randstr, ticket)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<CaptchaBean>(this) {
                override fun onSuccess(examBean: CaptchaBean?) {
                    // SendCodeEvent is posted only for code 0 with captchaCode "1"; in every other
                    // successful case the screen just closes.
                    if (examBean != null && examBean.code == 0 && examBean.data != null && examBean.data.captchaCode != null) {
                        if (examBean.data.captchaCode == "1") {
                            EventBus.getDefault().post(SendCodeEvent())
                        }
                    }
                    finish()
                }

                override fun onFail(e: ApiException?) {
                    // A failed check also closes the screen, without posting any event.
                    finish()
                }
            })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onJsBridgeEvent(event: JsBridgeEvent) {
        // A ret value other than "2" or "0" is ignored, and the captcha page stays open.
        if (event.jsBridgeBean.ret == "2") {
            finish()
        } else if (event.jsBridgeBean.ret == "0") {
            if (type == 1) {
                EventBus.getDefault()
                    .post(
                        SetPwdEvent(
                            event.jsBridgeBean.randstr,
                            event.jsBridgeBean.ticket
                        )
                    )
                // In the set-password flow, randstr and ticket go to the SetPwdEvent subscriber
                // instead of being checked here.
                finish()
            } else {
                getDescribeCaptchaResult(
                    phoneStr,
                    event.jsBridgeBean.randstr,
                    event.jsBridgeBean.ticket
                )
            }

        }
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun initData() {
    }

    override fun initListener() {

    }

    override fun onClick(v: View?) {
    }
}
