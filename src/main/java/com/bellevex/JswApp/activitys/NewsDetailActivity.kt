/*
 * Shows one news item's detail page and lets the user praise it, share it or leave, logging an
 * analytics event with the item's title and id for each of those three taps. initData takes the
 * item id and title from the intent, marks the praise icon if the id is already in the app-wide
 * praise list, then getDetail fetches the item and fills the text views and WebView. The id is the
 * shared key: it goes into the detail and praise requests, the app-wide praise list and the share
 * link. praiseNum is seeded from the server in getDetail and then raised locally by each praise
 * tap.
 */
package com.bellevex.JswApp.activitys

import android.Manifest
import android.graphics.Bitmap
import android.os.Build
import android.view.Gravity
import android.view.View
import android.webkit.WebSettings
import android.widget.AdapterView

import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.bellevex.JswApp.App
import com.bellevex.JswApp.R
import com.bellevex.JswApp.entity.RespBaseInfo
import com.bellevex.JswApp.entity.RespNewsDetailBean
import com.bellevex.JswApp.event.NewsPraiseEvent
import com.bellevex.JswApp.utils.MPermissionUtils
import com.bellevex.JswApp.utils.ToastUtil
import com.bellevex.JswApp.utils.ToolUtils
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.RetrofitFactory
import com.bellevex.JswApp.utils.http.exception.ApiException
import com.bellevex.JswApp.views.popwindow.ChooseShareWindow
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.umeng.analytics.MobclickAgent
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.HashMap

import kotlinx.android.synthetic.main.activity_news_detail.*

import org.greenrobot.eventbus.EventBus

/**
 * 新闻详情
 */
class NewsDetailActivity : BaseActivity(), AdapterView.OnItemClickListener, UMShareListener {
    override fun getContentView(): Int = R.layout.activity_news_detail
    /**
     * Share popup, rebuilt on each share tap unless one is already showing, and dismissed in
     * onDestroy if still open.
     */
    var popWindow: ChooseShareWindow? = null
    private var msgApi: IWXAPI? = null
    /**
     * Parsed from the server's praiseTotal string, so "12" gives 12, and a later praise tap shows
     * 13 and "13点赞".
     */
    var praiseNum: Int = 0
    /**
     * Stays empty unless the intent carries an "id" extra.
     */
    var id: String = ""
    var shareTitle: String = ""

    override fun initView() {
        // The WeChat API object is created with a null app id and registered separately on the
        // next line.
        msgApi = WXAPIFactory.createWXAPI(this, null)
        msgApi?.registerApp("YOUR_WX_APP_ID")
        title = "资讯详情"
        isVisibleBack(true, 0, this)
        isVisibleRight(true, R.drawable.icon_share, this)
    }

    override fun initListener() {
        bottomPraiseLl.setOnClickListener(this@NewsDetailActivity)
        ll_right.setOnClickListener(this@NewsDetailActivity)
    }

    override fun initData() {
        // Each extra only replaces its default when present, so a missing title leaves shareTitle
        // empty for analytics and the share description.
        if (intent.hasExtra("id")) {
            id = intent.getStringExtra("id")!!
        }
        if (intent.hasExtra("title")) {
            shareTitle = intent.getStringExtra("title")!!
        }
        val praiseList = App.getInstance().newsPraiseList
        // Any entry equal to id switches the icon to its checked state; duplicate entries only set
        // the same image again.
        if (!(praiseList == null || praiseList.isEmpty())) {
            for (praise in praiseList) {
                if (praise == id) {
                    praiseIv.setImageResource(R.drawable.icon_news_detail_praise_check)//点赞
                }
            }
        }
        getDetail()
    }

    override fun onItemClick(adapterView: AdapterView<*>?, view: View?, position: Int, l: Long) {}

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ll_right -> {
                val map = HashMap<String, String>()
                map["tagName"] = shareTitle
                map["mid"] = id
                MobclickAgent.onEvent(this@NewsDetailActivity, "event077", map)
                // Request code 3 is handed to MPermissionUtils, whose result is delivered through
                // onRequestPermissionsResult below; the share popup opens only after both storage
                // permissions are granted.
                MPermissionUtils.requestPermissionsResult(this@NewsDetailActivity, 3, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE), object : MPermissionUtils.OnPermissionListener {
                    override fun onPermissionGranted() {
                        showSharePop()
                    }

                    override fun onPermissionDenied() {
                        MPermissionUtils.showTipsDialog(this@NewsDetailActivity, "开启相机、获取手机信息、读写手机存储")
                    }

                }, ll_parent, "示例应用需要申请文件存储权限，以便您能分享")
            }
            R.id.bottomPraiseLl -> {
                val map = HashMap<String, String>()
                map["tagName"] = shareTitle
                map["mid"] = id
                MobclickAgent.onEvent(this@NewsDetailActivity, "event078", map)
                // The safe call plus "== true" lets a null list fall through to praising, while an
                // id already in the list makes the tap do nothing beyond the analytics event.
                if (App.getInstance().newsPraiseList?.contains(id) == true) {
                    return
                }
                // setPraise adds the id to the shared list first, so a second tap returns at the
                // guard above; the count and icon are then updated locally without waiting for the
                // server.
                setPraise()
                praiseIv.setImageResource(R.drawable.icon_news_detail_praise_check)//点赞
                praiseNum += 1
                bottomPraiseTv.text = praiseNum.toString()
                praiseTv.text = praiseNum.toString() + "点赞"
            }
            R.id.ll_back -> {
                val map = HashMap<String, String>()
                map["tagName"] = shareTitle
                map["mid"] = id
                MobclickAgent.onEvent(this@NewsDetailActivity, "event076", map)
                finish()
            }
        }
    }

    /**
     * 获取资讯详情
     */
    private fun getDetail() {
        // bindToLifecycle ties the subscription to this activity's lifecycle, the request runs on
        // the io scheduler, and results come back on the main thread so the views can be touched
        // directly.
        RetrofitFactory.getFactory().createService()
                .getCmsConsult(id)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespNewsDetailBean>(this@NewsDetailActivity) {
                    override fun onSuccess(data: RespNewsDetailBean?) {
                        // Only a response with code 0 and non-null data fills the page; this is
                        // also the only place refreshLayout is made visible.
                        if (data?.code == 0 && data.data != null) {
                            // A null praiseTotal gives 0 here, while the labels below fall back to
                            // "0" text.
                            praiseNum = data.data.praiseTotal?.toInt() ?: 0
                            titleTv.text = data.data.title ?: ""
                            timeTv.text = data.data.lastUpdateDate ?: ""
                            readTv.text = if (data.data.readTotal != null) "${data.data.readTotal}人阅读" else "0人阅读"
                            praiseTv.text = if (data.data.praiseTotal != null) "${data.data.praiseTotal}点赞" else "0点赞"
                            bottomPraiseTv.text = data.data.praiseTotal ?: "0"
                            // The HTML body comes from ToolUtils.getNewContent and is loaded with
                            // no base URL, so any relative links in it have nothing to resolve
                            // against.
                            descriptionWeb.loadDataWithBaseURL(null, ToolUtils.getNewContent(data.data.descDetail), "text/html", "utf-8", null)
                            descriptionWeb.settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
                            descriptionWeb.settings.setSupportZoom(true)
                            descriptionWeb.settings.javaScriptEnabled = true
                            // 开启 DOM storage API 功能
                            descriptionWeb.settings.domStorageEnabled = true
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                // mixedContentMode only exists from Lollipop onward, hence the
                                // version check; 0 is WebSettings.MIXED_CONTENT_ALWAYS_ALLOW.
                                descriptionWeb.settings.mixedContentMode = 0
                            }
                            descriptionWeb.isDrawingCacheEnabled = false
                            descriptionWeb.setBackgroundColor(ContextCompat.getColor(App.getInstance(), R.color.white))
                            descriptionWeb.setBackgroundResource(R.color.white)
                            refreshLayout.visibility = View.VISIBLE
                        }
                    }

                    override fun onFail(e: ApiException?) {}
                })
    }

    /**
     * 点赞
     */
    private fun setPraise() {
        // The local list and the NewsPraiseEvent post happen before the request, and both
        // callbacks are empty, so the page stays praised whatever the server answers.
        App.getInstance().newsPraiseList.add(id)
        EventBus.getDefault().post(NewsPraiseEvent())
        RetrofitFactory.getFactory().createService()
                .updateCmsConsultPraise(id)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespBaseInfo>(this@NewsDetailActivity) {
                    override fun onSuccess(data: RespBaseInfo?) {}
                    override fun onFail(e: ApiException?) {}
                })
    }

    private fun showSharePop() {
        var umImage: UMImage? = null
        // The shared link carries the item id as a query parameter.
        val url = "https://m.app.example/#/newsdetail?id=" + id
        val web = UMWeb(url)
        web.title = "这个对你很有帮助，不容错过哦～"//标题
        web.description = shareTitle//描述
        // The thumbnail is loaded as a full-size bitmap, and the popup is only built once it is
        // ready, so the web media always has its thumbnail before any share button can be pressed.
        Glide.with(this).asBitmap().load(R.drawable.icon_share_one).into(object : SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                val bytes = ToolUtils.bitmap2Bytes(resource, 32)
                umImage = UMImage(this@NewsDetailActivity, bytes)
                web.setThumb(umImage) //缩略图
                //创建功能
                if (popWindow == null || !popWindow!!.isShowing) {
                    popWindow = ChooseShareWindow(this@NewsDetailActivity, View.OnClickListener {
                        when (it.id) {
                            R.id.ll_wxCircleFriends -> {//微信朋友圈
                                if (popWindow != null) {
                                    popWindow!!.dismiss()
                                }
                            }
                            // This branch is the only one that starts a share; its start, result,
                            // cancel and error callbacks arrive at this activity's UMShareListener
                            // methods.
                            R.id.ll_sendWxFriend -> {//发送到微信
                                ShareAction(this@NewsDetailActivity).setPlatform(SHARE_MEDIA.WEIXIN).withMedia(web).setCallback(this@NewsDetailActivity).share()
                                if (popWindow != null) {
                                    popWindow!!.dismiss()
                                }
                            }
                            R.id.ll_microblog -> {//微博
                                if (popWindow != null) {
                                    popWindow!!.dismiss()
                                }
                            }
                        }
                    })
                    //分享
                    popWindow?.showAtLocation(ll_parent, Gravity.CENTER, 0, -ToolUtils.getNavigationBarHeightIfRoom(this@NewsDetailActivity))
                }
            }
        })
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwarding the result lets MPermissionUtils call the granted or denied listener
        // registered in onClick.
        MPermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onStart(p0: SHARE_MEDIA?) {

    }

    override fun onResult(p0: SHARE_MEDIA?) {
        ToastUtil.showShort(this@NewsDetailActivity, "分享成功")
    }

    /**
     * A cancelled share also hides the keyboard via ll_parent before showing the toast.
     */
    override fun onCancel(p0: SHARE_MEDIA?) {
        ToolUtils.HideKeyboard(ll_parent)
        ToastUtil.showShort(this@NewsDetailActivity, "取消了分享")
    }

    override fun onError(p0: SHARE_MEDIA?, p1: Throwable?) {
        ToastUtil.showShort(this@NewsDetailActivity, "分享失败")
    }

    override fun onDestroy() {
        super.onDestroy()
        // The popup is dismissed only if it is still showing when the activity is destroyed.
        if (popWindow != null && popWindow!!.isShowing) {
            popWindow?.dismiss()
        }
        if (descriptionWeb != null) {
            // destroy releases the WebView loaded in getDetail.
            descriptionWeb.destroy()
        }
    }
}
