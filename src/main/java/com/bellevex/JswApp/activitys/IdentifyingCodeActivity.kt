package com.bellevex.JswApp.activitys

import com.bellevex.JswApp.App
import com.bellevex.JswApp.entity.RespBaseInfo
import com.bellevex.JswApp.entity.RespDataBean
import com.bellevex.JswApp.entity.RespSmsLoginBean
import com.bellevex.JswApp.utils.AppManager
import com.bellevex.JswApp.utils.http.RetrofitFactory
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.exception.ApiException
import classcool_enterprise.zhixing.com.classcool_enterprise.utils.SPUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import android.content.Intent
import android.os.CountDownTimer
import android.view.View

import com.alibaba.android.arouter.launcher.ARouter
import com.bellevex.JswApp.R
import com.bellevex.JswApp.event.LoginSuccessEvent
import com.bellevex.JswApp.event.SendCodeEvent
import com.bellevex.JswApp.event.UpdatePhoneEvent
import com.bellevex.JswApp.utils.ToolUtils

import kotlinx.android.synthetic.main.activity_identifying_code.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 输入验证码 for phone: the code step of SMS login (type 0), setting a password at login (1),
 * binding a WeChat account to a phone (2, with unionId), changing the password (3), and changing
 * the phone: the old one (4) and the new one (5, with oldSign). A code is asked for through the
 * captcha page (JsInvalidActivity checks it with the server for the phone, which then sends the
 * code, and posts SendCodeEvent); the resend button counts down 60 s from there.
 */
class IdentifyingCodeActivity : BaseActivity() {
    var phone = ""
    var type = 0
    var unionId = ""
    var oldSign = ""
    private var countDownTimer: CountDownTimer? = null

    override fun getContentView(): Int = R.layout.activity_identifying_code

    override fun initView() {
        // Paired with unregister in onDestroy.
        EventBus.getDefault().register(this)
        isVisibleBack(true)
        setTitle("输入验证码")
    }

    override fun initListener() {
        sendCodeTv.setOnClickListener(this)
        codeLoginTv.setOnClickListener(this)
    }

    override fun initData() {
        phone = intent.getStringExtra("phone") ?: ""
        type = intent.getIntExtra("type", 0)
        unionId = intent.getStringExtra("unionId") ?: ""
        oldSign = intent.getStringExtra("oldSign") ?: ""
        phoneTv.text = "验证码将发送至 $phone"
        codeLoginTv.text = when (type) { 0, 2 -> "登录"; 5 -> "确定"; else -> "下一步" }
        requestCode()
    }

    override fun onClick(v: View?) {
        ToolUtils.HideKeyboard(v)
        when (v?.id) {
            R.id.sendCodeTv -> requestCode()
            R.id.codeLoginTv -> {
                val code = codeEt.text.toString()
                if (code.isBlank()) {
                    toast("请输入验证码")
                    return
                }
                val service = RetrofitFactory.getFactory().createService()
                when (type) {
                    0 -> logIn(service.smsLogin(phone, code))
                    2 -> logIn(service.wechatBindPhone(phone, code, unionId))
                    5 -> changePhone(code)
                    else -> checkCode(code)
                }
            }
        }
    }

    /** The captcha page checks the user, then the server sends the code (SendCodeEvent). */
    private fun requestCode() {
        ARouter.getInstance().build("/app/login/JsInvalidActivity")
            .withString("phoneStr", phone)
            .withInt("type", 0)
            .navigation()
    }

    /**
     * SMS login, or binding the phone to a new WeChat account: on code 0 the tokens are kept as the
     * other logins keep them, and SmsLoginActivity, still open below this step, loads the user and
     * routes on.
     */
    private fun logIn(call: Observable<RespSmsLoginBean>) {
        call.compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespSmsLoginBean>(this) {
                override fun onSuccess(t: RespSmsLoginBean?) {
                    if (t != null && t.code == 0 && t.data != null) {
                        App.instance.token = t.data.access_token
                        App.instance.ccToken = t.data.cc_token
                        SPUtils.setStringPreferences(this@IdentifyingCodeActivity, "jswApp", "ccToken", t.data.cc_token)
                        SPUtils.setStringPreferences(this@IdentifyingCodeActivity, "jswApp", "refreshToken", t.data.refresh_token)
                        (AppManager.getInstance().getActivity(SmsLoginActivity::class.java) as SmsLoginActivity?)?.getUserInfo()
                    } else if (!t?.message.isNullOrEmpty()) {
                        toast(t!!.message!!)
                    }
                }

                override fun onFail(e: ApiException?) {
                }
            })
    }

    /**
     * The code of a password setting (types 1 and 3) or of the old phone (4): once the server accepts
     * it, the next step opens with what the server answered, and this one is done.
     */
    private fun checkCode(code: String) {
        RetrofitFactory.getFactory().createService().checkSmsCode(phone, code, type.toString())
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespDataBean>(this) {
                override fun onSuccess(t: RespDataBean?) {
                    if (t != null && t.code == 0) {
                        if (type == 4) {
                            startActivity(Intent(this@IdentifyingCodeActivity, ChangePhoneActivity::class.java)
                                .putExtra("oldSign", t.data))
                        } else {
                            startActivity(Intent(this@IdentifyingCodeActivity, UpdatePwdActivity::class.java)
                                .putExtra("phone", phone)
                                .putExtra("stsToken", t.data))
                        }
                        finish()
                    } else if (!t?.message.isNullOrEmpty()) {
                        toast(t!!.message!!)
                    }
                }

                override fun onFail(e: ApiException?) {
                }
            })
    }

    /** The new phone's code (type 5): the change is made, and the screens showing the phone hear it. */
    private fun changePhone(code: String) {
        RetrofitFactory.getFactory().createService().updatePhone(phone, code, oldSign)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespBaseInfo>(this) {
                override fun onSuccess(t: RespBaseInfo?) {
                    if (t != null && t.code == 0) {
                        toast("手机号修改成功")
                        EventBus.getDefault().post(UpdatePhoneEvent())
                        finish()
                    } else if (!t?.message.isNullOrEmpty()) {
                        toast(t!!.message)
                    }
                }

                override fun onFail(e: ApiException?) {
                }
            })
    }

    /** A code was sent: resending waits 60 s. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSendCodeEvent(event: SendCodeEvent) {
        sendCodeTv.isEnabled = false
        countDownTimer?.cancel()
        countDownTimer = object : CountDownTimer(60 * 1000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                sendCodeTv.text = "${millisUntilFinished / 1000}s后重新获取"
            }

            override fun onFinish() {
                sendCodeTv.isEnabled = true
                sendCodeTv.text = "重新获取验证码"
            }
        }.start()
    }

    /** A login finished (here or elsewhere): this step is done. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginSuccessEvent(event: LoginSuccessEvent) {
        finish()
    }

    override fun onDestroy() {
        countDownTimer?.cancel()
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
