/*
 * Phone-number login screen: the login button is enabled only for an 11-character number that
 * passes PhoneUtil.isMobileNO, and the number is handed to IdentifyingCodeActivity or, through the
 * other link, to PasswordLoginActivity. WeChat login starts with WxUtils.wxLogin, and a
 * MessageEvent on EventBus later delivers a code to wechatLogin. A successful exchange stores the
 * tokens and calls getUserInfo, which saves the user and token in App.instance and
 * SharedPreferences, opens GuideOneActivity or MainActivity and finishes. The activity subscribes
 * to EventBus in initListener and unsubscribes in onDestroy, and it also finishes whenever a
 * LoginSuccessEvent is posted on the default bus.
 */
package com.bellevex.JswApp.activitys

import com.alibaba.android.arouter.facade.annotation.Route
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Toast

import classcool_enterprise.zhixing.com.classcool_enterprise.utils.SPUtils
import classcool_enterprise.zhixing.com.classcool_enterprise.utils.wechat.WxUtils

import com.google.gson.Gson
import com.bellevex.JswApp.App
import com.bellevex.JswApp.R
import com.bellevex.JswApp.entity.RespUserBean
import com.bellevex.JswApp.entity.RespWeChatCodeBean
import com.bellevex.JswApp.event.LoginSuccessEvent
import com.bellevex.JswApp.event.MessageEvent
import com.bellevex.JswApp.utils.AppManager
import com.bellevex.JswApp.utils.PhoneUtil
import com.bellevex.JswApp.utils.ToastUtil
import com.bellevex.JswApp.utils.ToolUtils
import com.bellevex.JswApp.utils.http.RetrofitFactory
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.exception.ApiException
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.umeng.analytics.MobclickAgent

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_sms_login.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/app/login/SmsLoginActivity")
class SmsLoginActivity : BaseActivity() {
    private var iwxapi: IWXAPI? = null
    /**
     * Set from the optional "from" extra; only the value "CourseDetailActivity" changes behaviour,
     * adding a login reminder toast when leaving the screen.
     */
    private var from: String = ""
    override fun initImmersionBar() {
        super.initImmersionBar()
        // Keyboard handling is turned off on the bar before init() applies the configuration.
        mImmersionBar?.keyboardEnable(false)
        mImmersionBar?.init()
    }

    override fun getContentView(): Int {
        return R.layout.activity_sms_login
    }

    override fun initView() {
        // The instance is created with signature checking on and registered under the same app id;
        // the WeChat button only uses it when it is non-null.
        iwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        iwxapi?.registerApp("YOUR_WECHAT_APP_ID")
    }

    override fun initListener() {
        // Pairs with the unregister in onDestroy; without it neither subscriber method runs, so a
        // WeChat code would never reach wechatLogin.
        EventBus.getDefault().register(this)
        loginTv.setOnClickListener(this)
        backRl.setOnClickListener(this)
        agreementTv.setOnClickListener(this)
        privateTv.setOnClickListener(this)
        psdLoginTv.setOnClickListener(this)
        wxLoginIv.setOnClickListener(this)
        phoneEt.addTextChangedListener(object : TextWatcher {
            // Logs an analytics event before every edit, including each single typed or deleted
            // character.
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                MobclickAgent.onEvent(this@SmsLoginActivity, "event002")

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                // For example, 10 characters disable the button, and 11 characters that fail
                // isMobileNO also disable it.
                loginTv.isEnabled =
                    phoneEt.text.toString().length == 11 && PhoneUtil.isMobileNO(phoneEt.text.toString())
                // Warns only at exactly 11 characters, so partial numbers being typed produce no
                // toast.
                if (phoneEt.text.toString().length == 11 && !loginTv.isEnabled) {
                    ToastUtil.showShort(
                        this@SmsLoginActivity,
                        R.string.please_enter_the_correct_mobile_phone_number
                    )
                }
            }

            override fun afterTextChanged(p0: Editable?) {
            }
        })
    }

    override fun initData() {
        // When the extra is absent, from keeps its empty default.
        if (intent.hasExtra("from")) {
            from = intent.getStringExtra("from")!!
        }
    }

    override fun onClick(p0: View?) {
        // Runs before the id switch, so every click hides the keyboard, even on ids not handled
        // below.
        ToolUtils.HideKeyboard(p0)
        when (p0?.id) {
            R.id.psdLoginTv -> {
                MobclickAgent.onEvent(this@SmsLoginActivity, "event001")
                // Passes whatever text is in the field, even when it is incomplete and the login
                // button is disabled.
                startActivity(Intent(this@SmsLoginActivity, PasswordLoginActivity::class.java).putExtra("phone", phoneEt.text.toString()))
            }
            R.id.agreementTv -> {
                MobclickAgent.onEvent(this@SmsLoginActivity, "event004")
                startActivity(
                    Intent(
                        this,
                        WebsActivity::class.java
                    ).putExtra("title", "聚师课堂协议").putExtra(
                        "webUrl",
                        "https://public.app.example/android/app/UserAgreement.html"
                    )
                )
            }
            R.id.privateTv -> {
                MobclickAgent.onEvent(this@SmsLoginActivity, "event005")
                startActivity(
                    Intent(
                        this,
                        WebsActivity::class.java
                    ).putExtra("title", "隐私政策").putExtra(
                        "webUrl",
                        "https://public.app.example/android/app/PrivacyProtocol.html"
                    )
                )
            }
            // The button is clickable only while the watcher has enabled it, so the phone sent
            // here is 11 characters and passes isMobileNO; type is fixed at 0.
            R.id.loginTv -> {
                startActivity(
                    Intent(this, IdentifyingCodeActivity::class.java).putExtra("phone",phoneEt.text.toString())
                        .putExtra("type", 0))
            }
            R.id.wxLoginIv -> {
                MobclickAgent.onEvent(this@SmsLoginActivity, "event003")
                // Requires both a created API instance and an installed WeChat app; otherwise a
                // toast asks the user to install WeChat.
                if (iwxapi != null && iwxapi!!.isWXAppInstalled()) {
                    WxUtils.wxLogin(iwxapi!!)
                } else {
                    ToastUtil.showShort(this@SmsLoginActivity, "请先安装微信！")
                }
            }
            R.id.backRl -> {
                // The reminder is only for arrivals from course detail; finish runs in every case.
                if (from == "CourseDetailActivity") {
                    toast("为了购买后正常给您开课，请先登录哦~")
                }
                finish()
            }
        }
    }
    /**
     * Exchanges a WeChat code for login data; bindToLifecycle ties the request to this activity's
     * lifecycle, and results are handled on the main thread.
     */
    private fun wechatLogin(code: String) {
        RetrofitFactory.getFactory().createService().wechatLogin(code)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespWeChatCodeBean>(this@SmsLoginActivity) {
                override fun onSuccess(t: RespWeChatCodeBean?) {
                    if (t != null) {
                        // Three outcomes: code 62002 with a unionId opens BindPhoneActivity with
                        // that id, code 0 with an access token logs in, and anything else with a
                        // non-empty message shows it; a null body does nothing.
                        if (t.code == 62002 && t.extra != null && t.extra.unionId != null) {
                            startActivity(
                                Intent(
                                    this@SmsLoginActivity,
                                    BindPhoneActivity::class.java
                                ).putExtra(
                                    "unionId",
                                    t.extra.unionId
                                )
                            )
                        } else if (t.code == 0 && t.data != null && t.data.access_token != null) {
                            App.instance.token = t.data.access_token
                            App.instance.ccToken = t.data.cc_token
                            // The access token itself is not saved here; only ccToken and, when
                            // present, the refresh token go to the "jswApp" preferences.
                            SPUtils.setStringPreferences(this@SmsLoginActivity, "jswApp", "ccToken", t.data.cc_token)
                            if (t.data.refresh_token != null) {
                                SPUtils.setStringPreferences(this@SmsLoginActivity, "jswApp", "refreshToken", t.data.refresh_token)
                            }
                            // Called after App.instance.token is set, since getUserInfo persists that
                            // value.
                            getUserInfo()
                        } else if (t.message != null && t.message.length > 0) {
                            toast(t.message)
                        }
                    }
                }

                // This override leaves the screen unchanged when the request fails.
                override fun onFail(e: ApiException?) {
                }

            })
    }

    /**
     * Completes login from wechatLogin; it depends on App.instance.token having been set first.
     */
    internal fun getUserInfo() {
        RetrofitFactory.getFactory().createService().user
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespUserBean>(this@SmsLoginActivity) {
                override fun onSuccess(user: RespUserBean?) {
                    // Any response code other than 0 leaves the activity open with nothing saved.
                    if (user != null && user.code == 0) {
                        App.instance.user = user!!.data
                        SPUtils.setStringPreferences(
                            this@SmsLoginActivity,
                            "jswApp",
                            "user",
                            Gson().toJson(user.data).toString()
                        )
                        // The token is saved only after the user fetch succeeds, so a failed fetch
                        // leaves it only in memory.
                        SPUtils.setStringPreferences(this@SmsLoginActivity, "jswApp", "token", App.instance.token)

                        ToolUtils.HideKeyboard(phoneEt)
                        // A null or empty tag sends the user to GuideOneActivity with isLogin set
                        // and posts no LoginSuccessEvent; otherwise MainActivity is chosen by
                        // loginType.
                        if (App.instance.user!!.tag == null || App.instance.user!!.tag!!.length <= 0) {
                            startActivity(Intent(this@SmsLoginActivity, GuideOneActivity::class.java).putExtra("isLogin", true))
                        } else {
                            // With loginType 0, a new MainActivity is always started.
                            if (App.instance.loginType == 0) {
                                startActivity(Intent(this@SmsLoginActivity, MainActivity::class.java))
                            }
                            // With any other loginType, makes sure a MainActivity exists when
                            // AppManager tracks none.
                            if (App.instance.loginType != 0 && AppManager.getInstance().getActivity(MainActivity::class.java) == null) {
                                startActivity(Intent(this@SmsLoginActivity, MainActivity::class.java))
                            }
                            // This activity's own onLoginSuccessEvent also receives the event and
                            // calls finish.
                            EventBus.getDefault().post(LoginSuccessEvent())
                        }
                        // Reached in both branches, so a successful fetch always closes this
                        // screen.
                        finish()
                    }



                }

                override fun onFail(e: ApiException?) {
                }
            })
    }

    override fun onDestroy() {
        // Unregisters before super.onDestroy so the bus keeps no reference to the destroyed
        // activity.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginSuccessEvent(event: LoginSuccessEvent) {
        finish()
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        // Only type 200 is handled: code 201 passes data to wechatLogin as the WeChat code, and
        // any other code shows data as toast text.
        if (event.type == 200) {
            val data = event.data
            if (event.code == 201) {
                wechatLogin(data)
            } else {
                Toast.makeText(this, data, Toast.LENGTH_SHORT).show()
            }
        }
    }
    override fun onBackPressed() {
        // super.onBackPressed finishes the activity first; the reminder toast is shown afterwards.
        super.onBackPressed()
        if (from == "CourseDetailActivity") {
            toast("为了购买后正常给您开课，请先登录哦~")
        }
    }
}
