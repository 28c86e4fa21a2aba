/*
 * Shows the settings screen: version and cache size are filled in once in initData, while the
 * notification label is re-read in onResume so it reflects changes made in system settings. Every
 * clickable row routes through the single onClick, which opens another screen, a web page, the app
 * store or one of two ChooseNormalWindow confirmations. The clear-cache confirmation asks for
 * storage permission before deleting the file and Glide caches. The logout confirmation calls the
 * server, wipes App state and stored preferences, posts LoginOutEvent and finishes. Both popups
 * are kept in fields so onDestroy can dismiss any still showing.
 */
package com.bellevex.JswApp.activitys

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.view.Gravity
import android.view.View
import android.widget.Toast

import androidx.core.content.ContextCompat

import classcool_enterprise.zhixing.com.classcool_enterprise.utils.SPUtils

import com.bellevex.JswApp.App
import com.bellevex.JswApp.Glide.GlideCacheUtil
import com.bellevex.JswApp.R
import com.bellevex.JswApp.entity.RespBaseInfo
import com.bellevex.JswApp.event.LoginOutEvent
import com.bellevex.JswApp.utils.MPermissionUtils
import com.bellevex.JswApp.utils.ToolUtils
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.RetrofitFactory
import com.bellevex.JswApp.utils.http.exception.ApiException
import com.bellevex.JswApp.views.popwindow.ChooseNormalWindow

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_setting.*

import org.greenrobot.eventbus.EventBus

class SettingActivity : BaseActivity() {


    override fun initData() {
        // The label is "V" followed by whatever ToolUtils.packageName returns for this context.
        versionNumTv.text = "V" + ToolUtils.packageName(this)
        // The size is the external cache directory plus Glide's own cache, formatted by ToolUtils;
        // it is not measured again here, and only the clear-cache path below changes the label.
        cacheNumTv.text =
            ToolUtils.getCacheSize(externalCacheDir, GlideCacheUtil.getInstance().getCacheSize(this))
    }

    /**
     * Every listener is this activity, so each id registered here needs a matching branch in
     * onClick; an id with no branch does nothing.
     */
    override fun initListener() {
        messageRl.setOnClickListener(this)
        cacheSettingRl.setOnClickListener(this)
        clearCacheRl.setOnClickListener(this)
        aboutRl.setOnClickListener(this)
        goodReviewRl.setOnClickListener(this)
        followRl.setOnClickListener(this)
        versionRl.setOnClickListener(this)
        loginOutTv.setOnClickListener(this)
        companyInfoRl.setOnClickListener(this)//公司信息
        privateProtocolRl.setOnClickListener(this)//隐私政策
        userAgreementRl.setOnClickListener(this)//用户协议
    }

    override fun initView() {
        setTitle("设置")
        isVisibleBack(true, 0)
    }

    /**
     * This runs on every resume rather than in initData because gotoSet sends the user to system
     * settings, and the label must update when they come back.
     */
    override fun onResume() {
        super.onResume()
        if (ToolUtils.isNotificationEnabled(this)) {
            messageTv.text = "已开启"
        } else {
            messageTv.text = "未开启"
        }
    }

    /**
     * 跳转到系统通知设置页面
     */
    fun gotoSet() {
        // The settings screen is chosen by SDK level: from O, the app notification page with the
        // standard package extra; from Lollipop, the same action with "app_package" and "app_uid"
        // extras; below that, the app details page addressed by a package URI.
        val intent = Intent()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, packageName)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
            intent.putExtra("app_package", packageName)
            intent.putExtra("app_uid", applicationInfo.uid)
        } else {
            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            intent.data = Uri.fromParts("package", packageName, null)
        }
        // NEW_TASK starts the system settings screen in its own task.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)
    }

    /**
     * If p0 is null, p0?.id is null and no branch runs.
     */
    override fun onClick(p0: View?) {
        when (p0?.id) {
            R.id.messageRl -> gotoSet()
            R.id.cacheSettingRl -> {
                //缓存设置
                startActivity(Intent(this, SettingCacheActivity::class.java))
            }
            R.id.clearCacheRl -> {
                //清除缓存
                showSureOrCancelPop()
            }
            R.id.aboutRl -> {
                //关于
                startActivity(Intent(this, WebsActivity::class.java)
                    .putExtra("title", "关于明川").putExtra("webUrl", "https://public.mingchuan-portal.example/common/company.html"))
            }
            R.id.goodReviewRl -> {
                //给个好评
                val mIntent = Intent("android.intent.action.VIEW")
                // The market URI targets this app's own package. resolveActivity is checked first
                // because startActivity throws ActivityNotFoundException when no app handles the
                // intent, so the toast is shown instead.
                mIntent.data = Uri.parse("market://details?id=" + packageName)
                if (mIntent.resolveActivity(packageManager) != null) {// 有应用市场
                    startActivity(mIntent)
                } else {
                    Toast.makeText(this, "您的系统中没有安装应用市场", Toast.LENGTH_SHORT).show()
                }
            }
            R.id.followRl -> {
                //关注我们
                startActivity(Intent(this,WechatLearningActivity::class.java))
            }
            R.id.companyInfoRl->{
                //公司信息
                startActivity(Intent(this,CompanyInformationActivity::class.java))
            }
            R.id.versionRl -> {
                //版本

            }
            R.id.loginOutTv -> {
                //退出登陆
                showExitPop("您确认退出吗？", false)
            }
            R.id.privateProtocolRl -> {
                //隐私协议
                var intent = Intent(this, WebsActivity::class.java).putExtra("title", "隐私政策").putExtra("webUrl", "https://public.mingchuan.example/android/app/PrivacyProtocol.html")
                startActivity(intent)
            }
            R.id.userAgreementRl -> {
                //用户协议
                var intent = Intent(this, WebsActivity::class.java).putExtra("title", "用户协议").putExtra("webUrl", "https://public.mingchuan.example/android/app/UserAgreement.html")
                startActivity(intent)
            }
        }
    }

    /**
     * The dialog's listener and onDestroy both dismiss the instance held here; each call to
     * showExitPop replaces it.
     */
    private var exitPopWindow: ChooseNormalWindow? = null

    /**
     * 退出弹框
     */
    fun showExitPop(title: String, isAlone: Boolean) {
        // isAlone is passed straight to ChooseNormalWindow; the only caller here passes false.
        exitPopWindow = ChooseNormalWindow(this, title, "取消",
            ContextCompat.getColor(this, R.color.color_666666), "确定",
            ContextCompat.getColor(this, R.color.color_FF4E00), isAlone, View.OnClickListener { v ->
                when (v.id) {
                    R.id.leftTv -> {
                        exitPopWindow?.dismiss()
                    }
                    R.id.rightTv -> {
                        // The server is told first, while the token it ends is still held. Then the
                        // in-memory token, cc token and user are cleared before LoginOutEvent is
                        // posted, so subscribers that read App state see a logged-out session.
                        loginOut()
                        App.getInstance().setToken("")
                        App.getInstance().setCcToken("")
                        App.getInstance().setUser(null)
                        EventBus.getDefault().post(LoginOutEvent())
                        // These steps run after the event is posted. They empty the cached praise
                        // list and blank the persisted session keys in the "jswApp" preference
                        // file, so a later start does not restore the user.
                        App.getInstance().getNewsPraiseList().clear()
                        SPUtils.setStringPreferences(this, "jswApp", "user", "")
                        SPUtils.setStringPreferences(this, "jswApp", "token", "")
                        SPUtils.setStringPreferences(this, "jswApp", "ccToken", "")

                        SPUtils.setStringPreferences(this, "jswApp", "guideId", "")
                        SPUtils.setStringPreferences(this, "jswApp", "refreshToken", "")
                        SPUtils.setStringPreferences(this, "jswApp", "exam_subject_id", "")
                        SPUtils.setStringPreferences(this, "jswApp", "exam_subject_name", "")
                        SPUtils.setStringPreferences(this, "jswApp", "interview_time", "")

                        //清空弹窗列表缓存信息
                        SPUtils.setStringPreferences(this, "jswApp", "userPopList", "")
                        exitPopWindow?.dismiss()
                        // The settings screen closes only after the popup is dismissed.
                        finish()
                    }
                }
            })
        exitPopWindow?.showAtLocation(allLl, Gravity.CENTER, 0, 0)

    }

    /**
     * This request is fire-and-forget: both callbacks are empty, so the local logout goes ahead
     * whatever the server answers. The token is read when the call is built, before the caller
     * clears it. The work runs on the io scheduler, delivers on the main thread and is bound to
     * this activity's lifecycle.
     */
    private fun loginOut() {
        RetrofitFactory.getFactory().createService().loginOut(App.getInstance().getToken())
            .compose(this.bindToLifecycle<RespBaseInfo>())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespBaseInfo>(this@SettingActivity) {
                override fun onSuccess(resp: RespBaseInfo) {

                }

                override fun onFail(e: ApiException) {

                }
            })
    }

    override fun getContentView(): Int {
        return R.layout.activity_setting
    }

    /**
     * This holds the clear-cache confirmation, just as exitPopWindow holds the logout one, so
     * onDestroy can dismiss it.
     */
    var popWindow: ChooseNormalWindow? = null


    /**
     * 清除缓存弹框
     */
    private fun showSureOrCancelPop() {
        popWindow = ChooseNormalWindow(this, "确认清除缓存吗？\n(本操作仅清除系统临时缓存，手动离线的文件请到离线中心删除)",
            "取消", ContextCompat.getColor(this, R.color.color_666666), "确认清除", ContextCompat.getColor(this, R.color.color_FF4E00), false,
            View.OnClickListener { v ->
                when (v!!.id) {
                    R.id.leftTv -> {
                        popWindow?.dismiss()
                    }
                    R.id.rightTv -> {
                        // Request code 7 tags this request, and MPermissionUtils matches it when
                        // the result arrives through onRequestPermissionsResult below.
                        MPermissionUtils.requestPermissionsResult(
                            this, 7,
                            arrayOf(
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE
                            ), object :
                                MPermissionUtils.OnPermissionListener {
                                override fun onPermissionGranted() {
                                    // runOnUiThread keeps the label and popup updates on the main
                                    // thread, whichever thread MPermissionUtils calls back on.
                                    runOnUiThread {
                                        //清除缓存
                                        //  文件缓存
                                        ToolUtils.cleanInternalCache(this@SettingActivity)
                                        // 图片缓存
                                        GlideCacheUtil.getInstance().clearImageAllCache(this@SettingActivity)

                                        // The label is set straight to "0B" rather than measured
                                        // again after both caches are cleared.
                                        cacheNumTv.text = "0B"
                                        popWindow?.dismiss()
                                    }
                                }

                                // On denial only a tips dialog about storage read/write is shown;
                                // nothing is cleared, and the label keeps its old size.
                                override fun onPermissionDenied() {
                                    MPermissionUtils.showTipsDialog(
                                        this@SettingActivity,
                                        "读写手机存储"
                                    )
                                }
                            }, allLl, "明川课堂需要申请文件存储权限，以便您能清除缓存"
                        )
                    }
                }
            })
        popWindow?.showAtLocation(allLl, Gravity.CENTER, 0, 0)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwarding the result lets MPermissionUtils deliver the answer of a system permission
        // prompt to the listener registered in showSureOrCancelPop.
        MPermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * Any popup still showing is dismissed before super.onDestroy, so no popup window outlives the
     * activity.
     */
    override fun onDestroy() {
        if (popWindow != null && popWindow!!.isShowing) {
            popWindow?.dismiss()
        }
        if (exitPopWindow != null && exitPopWindow!!.isShowing) {
            exitPopWindow?.dismiss()
        }
        super.onDestroy()
    }
}
