/*
 * Shows the start screen, which sends the user either into the guide flow or to login or the main
 * screen, and on first launch asks for consent to the service agreement and privacy policy. The
 * activity subscribes to EventBus in initView and unsubscribes in onDestroy, and it finishes
 * itself when a LoginSuccessEvent or GuideCloseEvent arrives. Consent is stored in the isAgree
 * preference. The JiGuang, Umeng and Cc setup methods on App run only after the user agrees in the
 * popup.
 */
package com.bellevex.JswApp.activitys

import android.content.Intent
import android.os.Handler
import android.view.Gravity
import android.view.View

import classcool_enterprise.zhixing.com.classcool_enterprise.utils.SPUtils

import cn.jiguang.api.utils.JCollectionAuth

import com.bellevex.JswApp.App
import com.bellevex.JswApp.R
import com.bellevex.JswApp.event.GuideCloseEvent
import com.bellevex.JswApp.event.LoginSuccessEvent
import com.bellevex.JswApp.utils.AppManager
import com.bellevex.JswApp.utils.MPermissionUtils
import com.bellevex.JswApp.views.popwindow.ChooseServiceWindow
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure

import kotlinx.android.synthetic.main.activity_guide.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ChooseGuideActivity : BaseActivity() {

    override fun getContentView() = R.layout.activity_guide
    /**
     * Kept so that showServicePop can skip building a second popup while one is showing.
     */
    private var servicePopWindow: ChooseServiceWindow? = null
    override fun initView() {
        //订阅登录及引导关闭事件
        EventBus.getDefault().register(this)
    }

    override fun initListener() {
        leftTv.setOnClickListener(this)
        rightTv.setOnClickListener(this)
    }

    override fun initData() {
        // Consent is asked for only while isAgree is false; the popup is posted 500 ms later
        // rather than shown during initData, since showAtLocation needs ll_parent attached to a
        // window.
        if (!SPUtils.getBooleanPreference(this, "jswApp", "isAgree", false)) {
            Handler().postDelayed({ showServicePop() }, 500)
        }
    }

    override fun onClick(p0: View?) {
        when (p0?.id) {
            R.id.leftTv -> {
                MobclickAgent.onEvent(this, "event014")
                startActivity(Intent(this, GuideOneActivity::class.java).putExtra("isLogin", true))
            }
            R.id.rightTv -> {
                MobclickAgent.onEvent(this, "event015")
                // A missing user goes to SMS login, a user without a tag goes through the guide
                // first, and a user with a tag goes straight to MainActivity; loginType is set to
                // 0 on the first two paths.
                if (App.getInstance().user_2 == null) {
                    App.getInstance().loginType = 0
                    startActivity(Intent(this, SmsLoginActivity::class.java))
                }else{
                    if (App.getInstance().user_2!!.tag==null){
                    App.getInstance().loginType = 0
                        startActivity(Intent(this,GuideOneActivity::class.java)
                            .putExtra("isLogin",true))
                    }else{
                        startActivity(Intent(this, MainActivity::class.java))

                    }
                }

            }
        }
    }


    //权限授权
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Passes the results on to MPermissionUtils after the default handling.
        MPermissionUtils.onRequestPermissionsResult(
            requestCode,
            permissions,
            grantResults!!
        )
    }




    /**
     * 展示温馨提示
     */
    fun showServicePop() {
        if (servicePopWindow != null && servicePopWindow!!.isShowing()) {
            return
        }
        servicePopWindow = ChooseServiceWindow(this, View.OnClickListener { v ->
            when (v.id) {
                R.id.leftTv -> {
                    // Declining turns off JCollectionAuth, reports the refusal to Umeng and exits
                    // the whole app through AppManager; isAgree stays false, so the popup is shown
                    // again on the next launch.
                    JCollectionAuth.setAuth(this, false)
                    //umeng隐私协议更新接口，不同意协议的接口
                    UMConfigure.submitPolicyGrantResult(this, false)
                    AppManager.getInstance().appExit()
                    finish()
                }
                R.id.rightTv -> {
                    // Accepting records consent with both SDKs and in isAgree before the App setup
                    // calls run, so later launches skip the popup.
                    JCollectionAuth.setAuth(this, true)
                    //umeng隐私协议更新接口，同意协议的接口
                    UMConfigure.submitPolicyGrantResult(this, true)
                    //准许使用，极光初始化一下
                    SPUtils.setBooleanPreferences(this, "jswApp", "isAgree", true)
                    App.getInstance().initJiGuang()
                    App.getInstance().initUmeng()
                    App.getInstance().initCc()
                    servicePopWindow?.dismiss()
                }
                // Both links open WebsActivity, passing a title and the page address in the webUrl
                // extra.
                R.id.userAgreementTv -> startActivity(
                    Intent(this, WebsActivity::class.java)
                        .putExtra("title", "服务协议")
                        .putExtra(
                            "webUrl",
                            "https://docs.example/android/app/UserAgreement.html"
                        )
                )
                R.id.privateProtocolTv -> startActivity(
                    Intent(this, WebsActivity::class.java)
                        .putExtra("title", "隐私政策")
                        .putExtra(
                            "webUrl",
                            "https://docs.example/android/app/PrivacyProtocol.html"
                        )
                )
                else -> {
                }
            }
        })
        servicePopWindow?.showAtLocation(
            ll_parent, Gravity.CENTER, 0, 0
        )
    }

    override fun onDestroy() {
        // Pairs with the register call in initView, so events stop reaching this activity once it
        // is destroyed.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

 /**
     * 登录成功
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginSuccessEvent(event: LoginSuccessEvent) {
       // A login that finishes in another screen also closes this start screen.
       finish()
    }

    /**
     * 引导页关闭
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGuideCloseEvent(event: GuideCloseEvent) {
        finish()
    }
}
