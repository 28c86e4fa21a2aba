/*
 * Hosts the web_load WebView, which shows either a URL or a raw HTML string taken from intent
 * extras. initView registers with EventBus and applies the WebView settings, and onDestroy
 * unregisters and tears the WebView down. A WebViewClient keeps some URLs out of the WebView: a
 * logout marker URL, mail, map and phone links, and two payment app schemes, each handed to
 * another screen or app. File chooser requests from the page are held in uploadFile or uploadFiles
 * until onActivityResult, with request code 0, delivers the picked Uri and clears them. Back
 * presses move through web history before closing, and a LoginSuccessEvent can pass the app token
 * into the page through JavaScript.
 */
package com.bellevex.JswApp.activitys

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.PixelFormat
import android.media.AudioManager
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.SslErrorHandler
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.core.content.ContextCompat

import classcool_enterprise.zhixing.com.classcool_enterprise.utils.SPUtils

import com.bellevex.JswApp.App
import com.bellevex.JswApp.R
import com.bellevex.JswApp.event.LoginSuccessEvent
import com.bellevex.JswApp.event.MainCheckItemEvent
import com.bellevex.JswApp.utils.CLog

import kotlinx.android.synthetic.main.activity_web.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Suppress("UNUSED_PARAMETER")
class WebsActivity : BaseActivity() {

    private var bannerUrl: String? = null

    /**
     * Holds the single-Uri callback used by the openFileChooser variants until onActivityResult
     * answers it.
     */
    private var uploadFile: ValueCallback<Uri>? = null

    /**
     * Holds the Uri-array callback from onShowFileChooser until onActivityResult answers it.
     */
    private var uploadFiles: ValueCallback<Array<Uri>>? = null

    /**
     * Gates onLoginSuccessEvent: the token is pushed into the page only while this is 1, and it is
     * reset to 0 after one delivery.
     */
    private var loginWebType = 0

    override fun initView() {
        EventBus.getDefault().register(this)
        window.setFormat(PixelFormat.TRANSLUCENT)

        setTitle("")
        initHardwareAccelerate()

        initWebViewSettings()
    }

    private fun initWebViewSettings() {
        val webSettings = web_load.settings

        webSettings.setJavaScriptEnabled(true)
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        webSettings.allowFileAccess = true
        webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS

        webSettings.builtInZoomControls = false
        webSettings.useWideViewPort = true
        webSettings.loadWithOverviewMode = true
        webSettings.setAppCacheEnabled(false)
        webSettings.domStorageEnabled = true
        webSettings.setGeolocationEnabled(true)
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE)
        webSettings.pluginState = WebSettings.PluginState.ON_DEMAND
        webSettings.cacheMode = WebSettings.LOAD_NO_CACHE // load online by default

        webSettings.loadsImagesAutomatically = true

        webSettings.defaultTextEncodingName = "utf-8"

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets an HTTPS page load some HTTP sub-resources instead of
            // blocking all of them.
            webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }

        web_load.webChromeClient = object : WebChromeClient() {

            // Called by older WebView versions that lack onShowFileChooser
            fun openFileChooser(uploadMsg: ValueCallback<Uri>, acceptType: String) {
                uploadFile = uploadMsg
                openFileChooseProcess()
            }

            fun openFileChooser(uploadMsg: ValueCallback<Uri>) {
                uploadFile = uploadMsg
                openFileChooseProcess()
            }

            override fun openFileChooser(uploadMsg: ValueCallback<Uri>, acceptType: String, capture: String) {
                uploadFile = uploadMsg
                openFileChooseProcess()
            }

            // Returning true means the WebView waits for filePathCallback to be called, which
            // onActivityResult does on RESULT_OK or RESULT_CANCELED.
            override fun onShowFileChooser(webView: WebView, filePathCallback: ValueCallback<Array<Uri>>, fileChooserParams: FileChooserParams): Boolean {
                uploadFiles = filePathCallback
                openFileChooseProcess()
                return true
            }

        }
    }

    private fun openFileChooseProcess() {
        val i = Intent(Intent.ACTION_GET_CONTENT)
        i.addCategory(Intent.CATEGORY_OPENABLE)
        i.type = "*/*"
        // Request code 0 is the value onActivityResult checks on the RESULT_OK branch.
        startActivityForResult(Intent.createChooser(i, "test"), 0)
    }


    override fun initListener() {
        ll_close.setOnClickListener(this)
        ll_back.setOnClickListener(this)
        web_load.setWebViewClient(object : WebViewClient() {
            override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError?) {
                // Cancelling means a page with a certificate error does not load.
                handler.cancel()
            }

            // Returning true stops the WebView from loading the URL itself, and returning false
            // lets it load normally.
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                if (view != null && request != null) {
                    val url = request.getUrl().toString()
                    CLog.e("AA", url)
                    // A URL carrying this marker clears the stored userInfo, posts
                    // MainCheckItemEvent(0), opens the SMS login screen and leaves the page where
                    // it is.
                    if(url.contains("jswapptype=1")){
                        SPUtils.setStringPreferences(this@WebsActivity, "jswApp", "userInfo", "")
                        EventBus.getDefault().post(MainCheckItemEvent(0))
                        startActivity(Intent(this@WebsActivity, SmsLoginActivity::class.java))
                        return true
                    }
                    if (url.startsWith("mailto:") || url.startsWith("geo:") || url.startsWith("tel:")) {
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                        // If no installed app handles the scheme, the exception is only printed,
                        // and the URL is still marked as handled so the WebView does not try to
                        // open it.
                        try { startActivity(intent) } catch (e: ActivityNotFoundException) { e.printStackTrace() }
                        return true
                    } else if (url.contains("weixin://")) {
                        CLog.e("AA", "微信支付:" + url)
                        val intent = Intent()
                        intent.action = Intent.ACTION_VIEW
                        intent.data = Uri.parse(url)
                        try { startActivity(intent) } catch (e: ActivityNotFoundException) { e.printStackTrace() }
                        return true
                    } else if (url.startsWith("alipays://")) {
                        val intent = Intent()
                        intent.action = Intent.ACTION_VIEW
                        intent.data = Uri.parse(url)
                        try { startActivity(intent) } catch (e: ActivityNotFoundException) { e.printStackTrace() }
                        return true
                    }
                }
                return false
            }
        })
    }

    override fun initData() {
        if (intent.hasExtra("title")) {
            setTitle(intent.getStringExtra("title"))
        }
        if (intent.hasExtra("webUrl")) {
            CLog.e("AA", intent.getStringExtra("webUrl"))
            // Only an exact string match on this one address gets the userId query parameter
            // appended, and every other URL loads unchanged.
            if(intent.getStringExtra("webUrl")=="https://m.app.example/static/uicallpage/"){
                web_load.loadUrl(intent.getStringExtra("webUrl")+"?userId="+App.getInstance().userId_2)
            }else{
                web_load.loadUrl(intent.getStringExtra("webUrl")!!)
            }
        }
        // This HTML is loaded with a null base URL. Because it comes after the webUrl branch, it
        // replaces any URL load when both extras are present.
        if (intent.hasExtra("source")) {
            iv_close.visibility = View.GONE
            web_load.loadDataWithBaseURL(null, intent.getStringExtra("source")!!,
                "text/html", "utf-8", null)
            web_load.settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
            web_load.settings.loadWithOverviewMode = true
            web_load.settings.useWideViewPort = true
            web_load.settings.javaScriptEnabled = true
            web_load.setBackgroundColor(ContextCompat.getColor(App.getInstance(), R.color.white))
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ll_close -> {
                closeWebview()
            }
            R.id.ll_back -> {
                // The toolbar back button steps back through web history and closes the screen
                // only when there is no history left.
                if (web_load != null && web_load.canGoBack()) {
                    web_load.goBack()
                } else {
                    closeWebview()
                }
            }
        }
    }

    fun closeWebview() {
        finish()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        val audio = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        when (keyCode) {
            KeyEvent.KEYCODE_VOLUME_DOWN -> {
                audio.adjustStreamVolume(
                    AudioManager.STREAM_MUSIC,
                    AudioManager.ADJUST_LOWER,
                    AudioManager.FLAG_SHOW_UI or AudioManager.FLAG_PLAY_SOUND
                )
            }
            KeyEvent.KEYCODE_VOLUME_UP -> {
                audio.adjustStreamVolume(
                    AudioManager.STREAM_MUSIC,
                    AudioManager.ADJUST_RAISE,
                    AudioManager.FLAG_SHOW_UI or AudioManager.FLAG_PLAY_SOUND
                )
            }
            KeyEvent.KEYCODE_VOLUME_MUTE -> {
                return super.onKeyDown(keyCode, event)
            }
            KeyEvent.KEYCODE_BACK -> {
                if (web_load != null && web_load.canGoBack()) {
                    web_load.goBack()
                } else {
                    closeWebview()
                }
                return true
            }
            else -> {
                return super.onKeyDown(keyCode, event)
            }
        }

        // Both volume branches end here, so the key is consumed after adjusting the music stream
        // and the default volume handling is not run as well.
        return true
    }


    override fun finish() {
        // All views are removed from the window's decor view, which includes the WebView, before
        // the activity finishes.
        val viewGroup = this.window.decorView as ViewGroup
        viewGroup.removeAllViews()
        super.finish()
    }


    override fun onDestroy() {
        // Loading is stopped and JavaScript is turned off before cache, history and child views
        // are cleared. destroy runs last, and anything it throws is swallowed.
        if (web_load != null) {
            web_load.stopLoading()
            web_load.settings.javaScriptEnabled = false
            web_load.clearCache(true)
            web_load.clearHistory()
            web_load.clearView()
            web_load.removeAllViews()

            try {
                web_load.destroy()
            } catch (ex: Throwable) {

            }
        }
        // Unregistering here pairs with the register call in initView.
        EventBus.getDefault().unregister(this)
        super.onDestroy()

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // On RESULT_OK with request code 0, a picked file gives its Uri: uploadFiles receives
        // arrayOf(uri), and null if the intent has no data. On RESULT_CANCELED, both callbacks
        // receive null whatever the request code. Each callback is nulled after use so it is
        // answered only once.
        when (resultCode) {
            Activity.RESULT_OK -> {
                if (requestCode == 0) {
                    if (uploadFile != null) {
                        var result = if (data == null || resultCode != Activity.RESULT_OK) null else data.data
                        uploadFile!!.onReceiveValue(result)
                        uploadFile = null
                    }

                    if (uploadFiles != null) {
                        var result: Uri? = if (data == null || resultCode != Activity.RESULT_OK) null else data.getData()
                        uploadFiles!!.onReceiveValue(if (result != null) arrayOf(result) else null)
                        uploadFiles = null
                    }
                }
            }
            Activity.RESULT_CANCELED -> {
                if (uploadFile != null) {
                    uploadFile!!.onReceiveValue(null)
                    uploadFile = null
                }
                if (uploadFiles != null) {
                    uploadFiles!!.onReceiveValue(null)
                    uploadFiles = null
                }
            }
        }
    }

    //硬件加速
    fun initHardwareAccelerate() {
        // Setting the flag on the window turns on hardware acceleration for the whole screen, and
        // any exception is only printed.
        try {
            getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Runs on the main thread. The JavaScript call is posted to the WebView's queue, and the token
     * is embedded as a single-quoted string argument to loginSuccess.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginSuccessEvent(event : LoginSuccessEvent){
        if(loginWebType ==1){
            loginWebType = 0
            web_load.post {
                val url = "javascript:loginSuccess('${App.getInstance().token}')"
                web_load.loadUrl(url)
            }
        }
    }

    override fun getContentView(): Int {
        return R.layout.activity_web
    }
}
