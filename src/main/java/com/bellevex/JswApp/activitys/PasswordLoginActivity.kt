/*
 * Password login screen: a click on psdLoginTv checks the typed password and phone number, then
 * routes to "/app/login/JsInvalidActivity" with the phone and type 1 and sends no request itself.
 * The actual login runs only when a SetPwdEvent arrives. psdLogin sends the phone, password and
 * the event's randstr and ticket. On success it stores the tokens and calls getUser_2, which saves
 * the user, opens MainActivity or GuideOneActivity, and finishes. The EventBus registration made
 * in initView and removed in onDestroy bounds when both @Subscribe methods can fire.
 */
package com.bellevex.JswApp.activitys

import android.content.Intent
import android.view.Gravity
import android.view.View

import com.alibaba.android.arouter.launcher.ARouter
import com.bellevex.JswApp.R
import com.bellevex.JswApp.event.LoginSuccessEvent
import com.bellevex.JswApp.event.SetPwdEvent
import com.bellevex.JswApp.utils.PhoneUtil
import com.bellevex.JswApp.utils.ToolUtils
import com.bellevex.JswApp.utils.http.RetrofitFactory
import com.bellevex.JswApp.views.popwindow.SmsPopWindow
import com.umeng.analytics.MobclickAgent

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import classcool_enterprise.zhixing.com.classcool_enterprise.utils.SPUtils

import com.google.gson.Gson
import com.bellevex.JswApp.App
import com.bellevex.JswApp.entity.RespUserBean
import com.bellevex.JswApp.entity.RespBaseInfo
import com.bellevex.JswApp.entity.RespSmsLoginBean
import com.bellevex.JswApp.utils.AppManager
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.exception.ApiException

import kotlinx.android.synthetic.main.activity_password_login.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PasswordLoginActivity : BaseActivity() {
    /**
     * Holds the window built by showPop so onDestroy can dismiss it; stays null until showPop
     * runs.
     */
    var popWindow: SmsPopWindow? = null
    override fun getContentView(): Int {
        return R.layout.activity_password_login
    }

    override fun initView() {
        // Without this registration neither onLoginSuccessEvent nor onSetPwdEvent would ever be
        // delivered; it is paired with the unregister in onDestroy.
        EventBus.getDefault().register(this)
    }

    override fun initListener() {
        loginTv.setOnClickListener(this)
        backIv.setOnClickListener(this)
        psdLoginTv.setOnClickListener(this)
    }

    override fun initData() {
        // Prefills the phone field only when the launching Intent carries a "phone" extra.
        if (intent.hasExtra("phone")) {
            phoneEt.setText(intent.getStringExtra("phone"))
        }
    }

    override fun onClick(v: View?) {
        // Runs before dispatch, so every click, including back, hides the keyboard.
        ToolUtils.HideKeyboard(phoneEt)
        when (v?.id) {
            R.id.backIv -> {
                MobclickAgent.onEvent(this, "event012")
                finish()
            }
            R.id.psdLoginTv -> {
                MobclickAgent.onEvent(this, "event013")
                // The checks run in order and stop at the first failure: blank password, then
                // length, then PhoneUtil.isMobileNO. For example, "123" fails the length test and
                // shows the toast without reaching isMobileNO. isBlank also rejects a password of
                // only spaces.
                if (psdEt.text.toString().isBlank()){
                    toast("密码不能为空")
                    return
                }
                if (phoneEt.text.toString().length != 11) {
                    toast("请输入正确的手机号码")
                    return
                }
                if (PhoneUtil.isMobileNO(phoneEt.text.toString())) {
                    // Passes the phone as "phoneStr" with type 1; the password is not sent here
                    // but read again from psdEt when SetPwdEvent arrives.
                    ARouter.getInstance().build("/app/login/JsInvalidActivity")
                            .withString("phoneStr", phoneEt.text.toString())
                            .withInt("type", 1)
                            .navigation()

                } else {
                    toast("请输入正确的手机号码")
                }
            }
            R.id.loginTv -> {
                finish()
            }
        }
    }

    /**
     * The request is composed with bindToLifecycle, run on the io scheduler, and its result is
     * handled on the main thread, so the views can be touched in onSuccess.
     */
    private fun psdLogin(phone: String, pwd: String, randstr: String, ticket: String) {
        RetrofitFactory
                .getFactory()
                .createService()
                .phonePwd(phone, pwd, randstr, ticket)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespSmsLoginBean>(this) {
                    override fun onSuccess(t: RespSmsLoginBean?) {
                        t?.let {
                            // On code 0 the refresh and cc tokens go to the "jswApp" preferences.
                            // The access token is only kept in App.instance here, and it must be
                            // set before getUser_2, which writes App.instance.token to preferences
                            // as "token".
                            if (it.code == 0) {
                                SPUtils.setStringPreferences(this@PasswordLoginActivity, "jswApp", "refreshToken", it.data.refresh_token)
                                SPUtils.setStringPreferences(this@PasswordLoginActivity, "jswApp", "ccToken", it.data.cc_token)
                                App.instance.token = it.data.access_token
                                App.instance.ccToken = it.data.cc_token
                                getUser_2()
                            } else {
                                // For a non-zero code the server message is shown as a toast,
                                // unless it is null or empty.
                                it.message?.let {
                                    if (it.isNullOrEmpty()) {
                                        return
                                    }
                                    toast(it)
                                }
                            }
                        }
                    }

                    override fun onFail(e: ApiException?) {

                    }
                })

    }

    /**
     * Loads the current user after psdLogin has stored the tokens. It persists the token and the
     * user as JSON, then picks the next screen from the user's tag.
     */
    fun getUser_2() {
        RetrofitFactory
                .getFactory()
                .createService()
                .getUser()
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespUserBean>(this) {
                    override fun onSuccess(t: RespUserBean?) {
                        t?.run {
                            if (t.code == 0) {
                                // The user is stored on App.instance before the tag check, because
                                // that check reads App.instance.user.
                                App.instance.user = t.data
                                SPUtils.setStringPreferences(this@PasswordLoginActivity, "jswApp", "token", App.instance.token)
                                SPUtils.setStringPreferences(this@PasswordLoginActivity, "jswApp", "user", Gson().toJson(t.data).toString())
                                ToolUtils.HideKeyboard(phoneEt)
                                // A non-empty tag means the normal path to MainActivity plus
                                // LoginSuccessEvent; a null or empty tag sends the user to
                                // GuideOneActivity with isLogin true.
                                if (!App.instance.user!!.tag.isNullOrEmpty()) {
                                    // With loginType 0, a new MainActivity is started whether or
                                    // not one already exists.
                                    if (App.instance.loginType == 0){
                                        startActivity(Intent(this@PasswordLoginActivity, MainActivity::class.java))
                                    }
                                    // With any other loginType, MainActivity is started when
                                    // AppManager holds no instance of it.
                                    if (App.instance.loginType != 0 && AppManager.getInstance().getActivity(MainActivity::class.java) == null) {
                                        startActivity(Intent(this@PasswordLoginActivity, MainActivity::class.java))
                                    }
                                    //登录成功
                                    EventBus.getDefault().post(LoginSuccessEvent())

                                } else {
                                    startActivity(Intent(this@PasswordLoginActivity, GuideOneActivity::class.java).putExtra("isLogin", true))
                                }
                                // Reached in both tag branches but only for code 0; any other code
                                // leaves this screen open with no message.
                                finish()
                            }
                        }
                    }

                    override fun onFail(e: ApiException?) {

                    }
                })
    }

    private fun isSetPwd(phone: String) {
        RetrofitFactory
                .getFactory()
                .createService()
                .isSetPwd(phone)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespBaseInfo>(this) {
                    override fun onSuccess(t: RespBaseInfo?) {
                        t?.also {
                            if (it.code == 0) {
                                if (psdEt.text.toString().isEmpty()) {
                                    toast("请输入密码")
                                    return
                                }


                            } else if (it.code == 61002) {
                                startActivity(Intent(this@PasswordLoginActivity, IdentifyingCodeActivity::class.java)
                                        .putExtra("phone", phoneEt.text.toString())
                                        .putExtra("type", 0))
                            } else if (it.code == 1000) {
                                showPop()
                            } else {
                                it.message?.run {
                                    if (it.message.isNullOrEmpty()) {
                                        return
                                    }
                                    toast(it.message)
                                }
                            }
                        }
                    }

                    override fun onFail(e: ApiException?) {

                    }
                })
    }

    /**
     * Offers two choices, both opening IdentifyingCodeActivity with the typed phone: setPasswordTv
     * passes type 1 and smsTv passes type 0. Either choice dismisses the window after starting the
     * activity.
     */
    fun showPop() {
        val thisView = this
        popWindow = SmsPopWindow(this, View.OnClickListener { view ->
            when (view.id) {
                R.id.setPasswordTv -> {
                    startActivity(Intent(thisView, IdentifyingCodeActivity::class.java)
                            .putExtra("phone", phoneEt.text.toString())
                            .putExtra("type", 1))
                    popWindow?.dismiss()
                }
                R.id.smsTv -> {
                    startActivity(Intent(thisView, IdentifyingCodeActivity::class.java)
                            .putExtra("phone", phoneEt.text.toString())
                            .putExtra("type", 0))
                    popWindow?.dismiss()
                }
            }
        })
        // Centered on ll_parent with zero offsets.
        popWindow?.showAtLocation(ll_parent, Gravity.CENTER, 0, 0);
    }


    override fun onDestroy() {
        // The window is dismissed only if it was created and is still showing, before the EventBus
        // unregister and super.onDestroy.
        if (popWindow != null && popWindow!!.isShowing) {
            popWindow?.dismiss()
        }
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginSuccessEvent(event: LoginSuccessEvent) {
        // Also fires for the LoginSuccessEvent that getUser_2 posts from this same screen, just
        // before its own finish call.
        finish()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSetPwdEvent(event: SetPwdEvent) {
        // Reads phoneEt and psdEt as they are when the event arrives, not as they were when
        // psdLoginTv validated them.
        psdLogin(phoneEt.text.toString(), psdEt.text.toString(),event.randstr, event.ticket)
    }
}
