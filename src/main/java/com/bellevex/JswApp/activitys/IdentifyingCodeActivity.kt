package com.bellevex.JswApp.activitys

import android.os.CountDownTimer
import android.view.View

import com.alibaba.android.arouter.launcher.ARouter
import com.bellevex.JswApp.R
import com.bellevex.JswApp.event.LoginSuccessEvent
import com.bellevex.JswApp.event.SendCodeEvent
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
    }

    override fun initData() {
        phone = intent.getStringExtra("phone") ?: ""
        type = intent.getIntExtra("type", 0)
        unionId = intent.getStringExtra("unionId") ?: ""
        oldSign = intent.getStringExtra("oldSign") ?: ""
        phoneTv.text = "验证码将发送至 $phone"
        requestCode()
    }

    override fun onClick(v: View?) {
        ToolUtils.HideKeyboard(v)
        when (v?.id) {
            R.id.sendCodeTv -> requestCode()
        }
    }

    /** The captcha page checks the user, then the server sends the code (SendCodeEvent). */
    private fun requestCode() {
        ARouter.getInstance().build("/app/login/JsInvalidActivity")
            .withString("phoneStr", phone)
            .withInt("type", 0)
            .navigation()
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
