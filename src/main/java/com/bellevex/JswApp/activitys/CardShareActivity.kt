/*
 * Shows a check-in summary card built from Intent extras and the current user's profile, and lets
 * the user share it. Tapping the share button first requests storage permissions through
 * MPermissionUtils. When they are granted, the on-screen card is rendered into a bitmap, attached
 * as the thumbnail of a web link, and a ChooseShareWindow offers the share targets. Sharing runs
 * through the Umeng ShareAction with this activity as the UMShareListener, so results arrive as
 * toasts in the callback methods. onActivityResult and onRequestPermissionsResult must forward to
 * the SDK and the permission helper for those flows to finish.
 */
package com.bellevex.JswApp.activitys

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.Gravity
import android.view.View
import com.bellevex.JswApp.App
import com.bellevex.JswApp.Glide.GlideImageLoader
import com.bellevex.JswApp.R
import com.bellevex.JswApp.utils.MPermissionUtils
import com.bellevex.JswApp.utils.ToastUtil
import com.bellevex.JswApp.utils.ToolUtils
import com.bellevex.JswApp.views.popwindow.ChooseShareWindow
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.umeng.analytics.MobclickAgent
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import kotlinx.android.synthetic.main.activity_card_share.*

class CardShareActivity : BaseActivity(), UMShareListener {
    // Counters are copied from Intent extras in initData and stay 0 when an extra is absent;
    // continuousDay is also used in the share title.
    private var topicNum: Int = 0
    private var continuousDay: Int = 0
    private var cumulativeDay: Int = 0
    private var duration: Int = 0
    private var msgApi: IWXAPI? = null
    override fun getContentView(): Int {
        return R.layout.activity_card_share
    }

    override fun initView() {
        // Creates the WeChat API handle and registers the app id with it; the handle is kept in
        // msgApi, but shares themselves go through ShareAction.
        msgApi = WXAPIFactory.createWXAPI(this@CardShareActivity, null)
        msgApi?.registerApp("WX_APP_ID_PLACEHOLDER");

        setTitle("打卡分享")
        isVisibleBack(true)
    }

    override fun initListener() {
        shareTv.setOnClickListener(this)
    }

    override fun initData() {
        // Each extra is read only if present, so a missing key leaves both the field and the
        // TextView's layout text untouched rather than showing 0.
        if (intent.hasExtra("topicNum")) {
            topicNum = intent.getIntExtra("topicNum", 0)
            exercisesTv.text = topicNum.toString()
        }
        if (intent.hasExtra("continuousDay")) {
            continuousDay = intent.getIntExtra("continuousDay", 0)
            dayTv.text = continuousDay.toString()
        }
        if (intent.hasExtra("cumulativeDay")) {
            cumulativeDay = intent.getIntExtra("cumulativeDay", 0)
            studyDayTv.text = cumulativeDay.toString()
        }
        if (intent.hasExtra("duration")) {
            duration = intent.getIntExtra("duration", 0)
            courseTv.text = duration.toString()
        }
        if (intent.hasExtra("content")) {
            val content = intent.getStringExtra("content")
            contentTv.text = content
        }
        // A null or blank photoUrl falls back to the default avatar drawable; with no user at all,
        // the header and name keep their layout defaults.
        if (App.instance.getUser_2() != null) {
            if (App.instance.getUser_2()?.photoUrl.isNullOrBlank()) {
                GlideImageLoader().displayCircleCrop(this@CardShareActivity, R.drawable.icon_user_default, headerRv)
            } else {
                GlideImageLoader().displayCircleCrop(this@CardShareActivity, App.instance.getUser_2()?.photoUrl!!, headerRv)
            }
            nameTv.text = App.instance.getUser_2()?.nickname
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.shareTv -> {
                MobclickAgent.onEvent(this@CardShareActivity, "event192")
                // Request code 15 is what MPermissionUtils matches in onRequestPermissionsResult
                // below; the share popup opens only from the granted callback.
                MPermissionUtils.requestPermissionsResult(this@CardShareActivity, 15, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE), object :
                        MPermissionUtils.OnPermissionListener {
                    override fun onPermissionGranted() {
                        showSharePop()
                    }

                    override fun onPermissionDenied() {

                        MPermissionUtils.showTipsDialog(this@CardShareActivity, "开启相机、获取手机信息、读写手机存储")
                    }
                }, ll_parent, "乐学课堂需要申请文件存储权限，以便您能分享")


            }
        }
    }

    private var popWindow: ChooseShareWindow? = null
    private fun showSharePop() {
        // Renders shareLl at its current laid-out size into an ARGB bitmap; Bitmap.createBitmap
        // rejects a zero width or height, so the view must already be measured.
        val bitmap = Bitmap.createBitmap(shareLl.width, shareLl.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)

        // White is filled first so transparent areas of the layout come out white in the
        // thumbnail.
        canvas.drawColor(Color.WHITE)

        shareLl.draw(canvas)

        val umWeb = UMWeb("https://www.studyapp.example/li/index.html")
        // With continuousDay = 7, the number 7 is placed between the two text parts of the title.
        umWeb.title = "我已经连续学习" + continuousDay + "天，分享给你就是让你知道一下～"//标题
        umWeb.description = "乐学班小师兄您一起学习，在职场道路一起飞～"//描述
        val imageLocal = UMImage(this@CardShareActivity, ToolUtils.bitmap2Bytes(bitmap, 32));
        umWeb.setThumb(imageLocal);

        // Keeps a second window from stacking on top when share is tapped while one is already
        // showing.
        if (popWindow != null && popWindow!!.isShowing) {
            return
        }
        // Only the WeChat-friend entry starts a share; its outcome reaches this activity's
        // UMShareListener methods.
        popWindow = ChooseShareWindow(this@CardShareActivity, object : ChooseShareWindow.ICallBack {
            override fun onItemChoose(v: View) {
                when (v.id) {
                    R.id.ll_microblog -> {
                        popWindow?.dismiss()
                    }
                    R.id.ll_wxCircleFriends -> {
                        popWindow?.dismiss()
                    }
                    R.id.ll_sendWxFriend -> {
                        //分享给微信好友
                        MobclickAgent.onEvent(this@CardShareActivity, "event193")
                        ShareAction(this@CardShareActivity)
                                .setPlatform(SHARE_MEDIA.WEIXIN)
                                .withMedia(umWeb)
                                .setCallback(this@CardShareActivity)
                                .share()
                        popWindow?.dismiss()
                    }

                }
            }
        })

        // Moves the centered window up by the height ToolUtils reports; a result of 0 leaves it at
        // the exact center of ll_parent.
        val navigationBarHeight = ToolUtils.getNavigationBarHeightIfRoom(this@CardShareActivity)
        popWindow?.showAtLocation(ll_parent, Gravity.CENTER, 0, -navigationBarHeight)

    }

    // Forwarding lets MPermissionUtils match request code 15 and call the listener set in onClick.
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        MPermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The Umeng SDK needs the result returned from the share client to fire the
        // UMShareListener callbacks.
        UMShareAPI.get(this@CardShareActivity).onActivityResult(requestCode, resultCode, data);
    }

    override fun onStart(p0: SHARE_MEDIA?) {
    }

    override fun onResult(p0: SHARE_MEDIA?) {
        ToastUtil.showShort(this@CardShareActivity, "分享成功")
    }

    override fun onCancel(p0: SHARE_MEDIA?) {
        // Hides any soft keyboard tied to ll_parent before the cancel toast.
        ToolUtils.HideKeyboard(ll_parent)
        ToastUtil.showShort(this@CardShareActivity, "取消了分享")
    }

    override fun onError(p0: SHARE_MEDIA?, p1: Throwable?) {
        ToastUtil.showShort(this@CardShareActivity, "分享失败")
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismisses a popup that is still showing so its window is not left attached to a
        // destroyed activity.
        if (popWindow != null && popWindow!!.isShowing) {
            popWindow?.dismiss()
        }
    }
}
