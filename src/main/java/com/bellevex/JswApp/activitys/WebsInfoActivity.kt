package com.bellevex.JswApp.activitys

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.PixelFormat
import android.media.AudioManager
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.view.Gravity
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

import classcool_enterprise.zhixing.com.classcool_enterprise.utils.SPUtils

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.bellevex.JswApp.R
import com.bellevex.JswApp.event.MainCheckItemEvent
import com.bellevex.JswApp.utils.CLog
import com.bellevex.JswApp.utils.ToastUtil
import com.bellevex.JswApp.utils.ToolUtils
import com.bellevex.JswApp.views.popwindow.ChooseShareWindow
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb

import java.net.URLDecoder

import kotlinx.android.synthetic.main.activity_web_info.*

import org.greenrobot.eventbus.EventBus

class WebsInfoActivity : BaseActivity(), UMShareListener {

    /**
     * Callback from the single-Uri openFileChooser hooks; held until onActivityResult hands it the
     * picked file, then cleared.
     */
    private var uploadFile: ValueCallback<Uri>? = null
    /**
     * Callback from onShowFileChooser, which takes an array; at most one Uri is ever put in it,
     * taken from the result intent's data.
     */
    private var uploadFiles: ValueCallback<Array<Uri>>? = null
    /**
     * Starts true so the first onResume after launch does not reload; openFileChooseProcess sets
     * it again before leaving for the picker, and onResume consumes it by resetting it to false.
     */
    private var skipReload = true
    override fun initView() {
    // Sets a translucent pixel format, clears the title, requests hardware acceleration, then
    // applies the WebView settings; the URL itself is loaded later in initData.
    window.setFormat(PixelFormat.TRANSLUCENT)
        setTitle("")
        initHardwareAccelerate()
        initWebViewSettings()

    }

    /**
     * 初始化WebView设置
     */
    private fun initWebViewSettings() {
        val webSettings = web_load.settings
        webSettings.javaScriptEnabled = true
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        // Pages cannot read local files through file URLs; uploads reach the page only through the
        // chooser flow below.
        webSettings.allowFileAccess = false
        //缩放
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS)
        webSettings.builtInZoomControls = false
        //屏幕适配
        webSettings.useWideViewPort = true
        webSettings.loadWithOverviewMode = true
        webSettings.setAppCacheEnabled(false)
        webSettings.domStorageEnabled = true
        webSettings.setGeolocationEnabled(true)
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE)
        webSettings.pluginState = WebSettings.PluginState.ON_DEMAND
        // Every load goes to the network instead of using cached copies, so the reload in onResume
        // fetches fresh content.
        webSettings.cacheMode = WebSettings.LOAD_NO_CACHE
        //图片加载
        webSettings.loadsImagesAutomatically = true
        webSettings.defaultTextEncodingName = "utf-8"
        // mixedContentMode exists only from API 21; compatibility mode lets an HTTPS page load
        // some HTTP subresources such as images.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE

        }
        // Each chooser hook only stores its callback and opens the picker; the chosen file is
        // delivered later by onActivityResult.
        web_load.webChromeClient=object : WebChromeClient(){
            fun openFileChooser(uploadMsg: ValueCallback<Uri>, acceptType: String) {
                this@WebsInfoActivity.uploadFile = uploadMsg
                openFileChooseProcess()
            }

            fun openFileChooser(uploadMsgs: ValueCallback<Uri>) {
                uploadFile = uploadMsgs
                openFileChooseProcess()
            }

            override fun openFileChooser(uploadMsg: ValueCallback<Uri>, acceptType: String,
                                capture: String) {
                uploadFile = uploadMsg
                openFileChooseProcess()
            }

            override fun onShowFileChooser(webView: WebView?, filePathCallback: ValueCallback<Array<Uri>>?,
                                           fileChooserParams: FileChooserParams?): Boolean {
                uploadFiles = filePathCallback
                openFileChooseProcess()
                // Returning true tells the WebView the request is being handled, so
                // filePathCallback has to be answered later with a value or null.
                return true
            }
        }


    }

    override fun onResume() {
        super.onResume()
        // The page reloads every time the activity returns to the foreground, except on first start
        // and after the file chooser, including after a share. Any page state is lost.
        if (skipReload) skipReload = false else web_load.reload()
    }
    /**
     * Opens a system chooser for any openable content type; request code 0 is what
     * onActivityResult checks for.
     */
    private fun openFileChooseProcess() {
        val i = Intent(Intent.ACTION_GET_CONTENT)
        i.addCategory(Intent.CATEGORY_OPENABLE)
        i.type = "*/*"
        // Set before leaving so that returning from the picker keeps the page that is waiting on
        // the callback instead of reloading it.
        skipReload = true
        startActivityForResult(Intent.createChooser(i, "test"), 0)
    }
    override fun initListener() {
        web_load.webViewClient=object : WebViewClient(){
            override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
                handler!!.cancel() // 证书错误时不继续加载
            }

            // Decides per navigation whether the app handles it (true, the WebView stays on the
            // current page) or the WebView loads it (false). The checks run in order, so a URL
            // containing jswapptype=1 is treated as a logout even if it also matches a later
            // scheme.
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                if (view != null && request != null) {

                    val url = request.url.toString()
                    CLog.e("AA",url)
                    // Clears the stored userInfo preference, posts tab index 0 on EventBus, and
                    // opens SMS login; this activity itself is not finished here.
                    if (url.contains("jswapptype=1")){
                        SPUtils.setStringPreferences(this@WebsInfoActivity, "jswApp", "userInfo","")
                        EventBus.getDefault().post(MainCheckItemEvent(0))
                        startActivity(Intent(this@WebsInfoActivity,SmsLoginActivity::class.java))
                        return true
                    }
                    if (url.startsWith("mailto:") || url.startsWith("geo:") || url.startsWith(
                            "tel:"
                        )
                    ) {
                        val intent = Intent(Intent.ACTION_VIEW,Uri.parse(url))
                        startActivity(intent)
                        return true
                    }else if(url.contains("weixin://")){
                        CLog.e("AA","微信支付:"+url)
                        var intent = Intent()
                        intent.action = Intent.ACTION_VIEW
                        intent.data =  Uri.parse(url)
                        startActivity(intent)
                        return true
                    }else if(url.startsWith("alipays://") ){
                        var intent = Intent()
                        intent.action = Intent.ACTION_VIEW
                        intent.data =  Uri.parse(url)
                        startActivity(intent)
                        return true
                    }else if(url.startsWith("app://back")){
                        closeWebview()
                        return true
                    }else if(url.startsWith("app://classlist")){
                        EventBus.getDefault().post(MainCheckItemEvent(3))
                        finish()
                        return true
                    }else if (url.startsWith("app://share")){
                        if(url.contains("+")){
                            val params = url.split("+")
                            val pic = "https://"+params[1]
                            val data = URLDecoder.decode(params[2], "UTF-8")
                            showPhotoPop(pic, data)
                        }
                        return true
                    }
                }

                return  false
            }
        }
    }

    override fun initData() {
        // Without the webUrl extra nothing is loaded and the page stays blank.
        if(intent.hasExtra("webUrl")){
            CLog.e("AA",intent.getStringExtra("webUrl"))
            web_load.loadUrl(intent.getStringExtra("webUrl")!!)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {

        }
    }

    fun closeWebview(){
        finish()
    }

    override fun getContentView(): Int {
        return R.layout.activity_web_info
    }

    /**
     * Volume keys change the media stream with the system volume UI and a click sound. Back walks
     * the WebView history before closing. Every other key also returns true, so it is reported as
     * handled and not passed on to default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        val mAudioManager = this.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        when (keyCode) {
            KeyEvent.KEYCODE_VOLUME_UP -> {
                mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI or AudioManager.FLAG_PLAY_SOUND)
                return true
            }
            KeyEvent.KEYCODE_VOLUME_DOWN -> {
                mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI or AudioManager.FLAG_PLAY_SOUND)
                return true
            }

            KeyEvent.KEYCODE_BACK -> {
                if (web_load !=null &&  web_load.canGoBack()){
                    web_load.goBack()
                }else{
                    closeWebview()
                }
                return true
            }
            else -> return true
        }
    }

    override fun finish() {
        // Removing every view from the decor view detaches the WebView from the window before the
        // activity closes; onDestroy later tears down the same WebView.
        val view = window.decorView
        (view as ViewGroup).removeAllViews()
        super.finish()
    }

    override fun onDestroy() {
        // Teardown order: stop loading, turn off scripts, clear the cache including disk files,
        // history and drawn content, drop child views, then destroy; any Throwable from destroy is
        // swallowed so onDestroy still reaches super.
        if (web_load!=null){
            web_load.stopLoading()
            web_load.getSettings().javaScriptEnabled=false
            web_load.clearCache(true)
            web_load.clearHistory()
            web_load.clearView()
            web_load.removeAllViews()
            try {
                web_load.destroy()
            } catch (ex: Throwable) {

            }

        }
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    // 选择结果返回
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // Only RESULT_OK and RESULT_CANCELED answer the callbacks; any other result code leaves
        // both stored callbacks in place, unanswered.
        when (resultCode) {
            // Request code 0 matches openFileChooseProcess. Whichever callbacks are set receive
            // the picked Uri, or null when the result intent is missing.
            RESULT_OK -> if (requestCode == 0) {
                if (uploadFile != null) {
                    val result = if (intent == null || resultCode != RESULT_OK)
                        null
                    else
                        intent.data
                    uploadFile!!.onReceiveValue(result)
                    uploadFile = null
                }
                if (uploadFiles != null) {
                    val result = if (intent == null || resultCode != RESULT_OK)
                        null
                    else
                        intent.data
                    // The array callback receives a one-element array, or null when no Uri came
                    // back.
                    uploadFiles!!.onReceiveValue(result?.let { arrayOf(it) })
                    uploadFiles = null
                }
            }
            // Answering with null on cancel tells the page no file was chosen and clears the field
            // for the next request.
            RESULT_CANCELED -> {
                if (uploadFile != null) {
                    uploadFile!!.onReceiveValue(null)
                    uploadFile = null
                }
                if (uploadFiles != null) {
                    uploadFiles!!.onReceiveValue(null)
                    uploadFiles = null
                }

            }
            else -> {

            }
        }
    }

    /**
     * 初始化硬件加速
     */
    fun initHardwareAccelerate() {
        // Requests hardware acceleration for this window; any exception is only printed, leaving
        // the window as it was.
        try {
            window.setFlags(
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Kept between shares so a later share link does not stack another window while one is still
     * showing.
     */
    var popWindow: ChooseShareWindow?=null
    /**
     * Builds a web share card for pic with a fixed title and content as its description, then
     * loads the share icon as a bitmap asynchronously; the window appears only once that bitmap is
     * ready and attached as the thumbnail.
     */
    private fun showPhotoPop(pic: String, content: String) {
        val web = UMWeb(pic)
        web.setTitle("我发现了一门好课，一起拼团很优惠")//标题
        web.setDescription(content)

        Glide.with(this).asBitmap()
            .load(R.drawable.icon_share_pin)
            .into(object : SimpleTarget<Bitmap>(){
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    val dat  = ToolUtils.bitmap2Bytes(resource,32)
                    val image = UMImage(this@WebsInfoActivity, dat)
                    web.setThumb(image)  //缩略图

                    // The check sits after the thumbnail load, so a repeated share link still
                    // loads the icon but shows no second window.
                    if (popWindow !=null && popWindow!!.isShowing){
                        return
                    }
                    // Each of the four buttons shares the same card to its platform with this
                    // activity as listener, then dismisses the window.
                    val itemsOnClick = View.OnClickListener { v ->
                        when (v.id) {
                            R.id.ll_QQFriend -> {
                                //分享到QQ
                                ShareAction(this@WebsInfoActivity).setPlatform(SHARE_MEDIA.QQ)//传入平台
                                    .withMedia(web)
                                    .setCallback(this@WebsInfoActivity)//回调监听器
                                    .share()
                                if (popWindow !=null)
                                    popWindow!!.dismiss()
                            }
                            R.id.ll_sendWxFriend -> {

                                //分享到微信好友
                                ShareAction(this@WebsInfoActivity).setPlatform(SHARE_MEDIA.WEIXIN)//传入平台
                                    .withMedia(web)
                                    .setCallback(this@WebsInfoActivity)//回调监听器
                                    .share()
                                if (popWindow !=null)
                                    popWindow!!.dismiss()
                            }
                            R.id.ll_wxCircleFriends -> {
                                //分享到朋友圈
                                ShareAction(this@WebsInfoActivity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)//传入平台
                                    .withMedia(web)
                                    .setCallback(this@WebsInfoActivity)//回调监听器
                                    .share()
                                if (popWindow !=null)
                                    popWindow!!.dismiss()
                            }
                            R.id.ll_microblog -> {
                                //分享到新浪微博
                                ShareAction(this@WebsInfoActivity).setPlatform(SHARE_MEDIA.SINA)//传入平台
                                    .withMedia(web)
                                    .setCallback(this@WebsInfoActivity)//回调监听器
                                    .share()
                                if (popWindow !=null)
                                    popWindow!!.dismiss()
                            }
                        }
                    }

                    //实例化分享弹窗
                    popWindow = ChooseShareWindow(this@WebsInfoActivity,itemsOnClick)

                    // Centred on ll_parent and shifted up by the navigation bar height that
                    // ToolUtils reports when the bar takes room.
                    popWindow?.showAtLocation(
                        findViewById<View>(R.id.ll_parent),
                        Gravity.CENTER,
                        0,
                        -ToolUtils.getNavigationBarHeightIfRoom(this@WebsInfoActivity)
                    )
                }

            })
    }


    /**
     * The share listener results only show toasts; cancel and error first hide the soft keyboard
     * using ll_parent.
     */
    override fun onResult(p0: SHARE_MEDIA?) {
        ToastUtil.showShort(this, "分享成功")
    }

    override fun onCancel(p0: SHARE_MEDIA?) {
        ToolUtils.HideKeyboard(findViewById(R.id.ll_parent))
        ToastUtil.showShort(this, "取消了分享")
    }

    override fun onError(p0: SHARE_MEDIA?, p1: Throwable?) {
        ToolUtils.HideKeyboard(findViewById(R.id.ll_parent))
        ToastUtil.showShort(this, "分享失败")
    }

    /**
     * No action is taken when a share starts.
     */
    override fun onStart(p0: SHARE_MEDIA?) {

    }


}
