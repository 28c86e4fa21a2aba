/*
 * Phone-binding screen: the login button is enabled only for an 11-character number that
 * PhoneUtil.isMobileNO accepts. Pressing it opens IdentifyingCodeActivity with the phone number,
 * type 2 and the unionId received in the launching intent. The screen registers with EventBus in
 * initView, unregisters in onDestroy, and closes itself when a LoginSuccessEvent arrives.
 */
package com.bellevex.JswApp.activitys

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import com.bellevex.JswApp.R
import com.bellevex.JswApp.event.LoginSuccessEvent
import com.bellevex.JswApp.utils.PhoneUtil
import com.bellevex.JswApp.utils.ToastUtil
import com.umeng.analytics.MobclickAgent

import kotlinx.android.synthetic.main.activity_bind_phone.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class BindPhoneActivity : BaseActivity() {

    override fun getContentView() = R.layout.activity_bind_phone

    /**
     * Stays empty when the launching intent has no "unionId" extra, and is forwarded unchanged to
     * the next screen.
     */
    var unionId: String = ""

    override fun initView() {
        EventBus.getDefault().register(this)
    }

    override fun initListener() {
        loginTv.setOnClickListener(this)
        backIv.setOnClickListener(this)
        phoneEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // This fires before every edit, so the event is logged once per keystroke or paste
                // rather than once per screen.
                MobclickAgent.onEvent(this@BindPhoneActivity, "event007")
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // For example, 10 digits leave the button disabled with no message, while 11
                // digits that fail isMobileNO disable it and show a toast on each edit that leaves
                // such a number.
                loginTv.isEnabled = phoneEt.text.toString().length == 11 && PhoneUtil.isMobileNO(phoneEt.text.toString())
                if (phoneEt.text.toString().length == 11 && !loginTv.isEnabled) {
                    ToastUtil.showShort(this@BindPhoneActivity, R.string.please_enter_the_correct_mobile_phone_number)
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
    }

    override fun initData() {
        if (intent.hasExtra("unionId")) {
            val stringExtra = intent.getStringExtra("unionId")
            // The !! throws if the key is present but mapped to a null string.
            unionId = stringExtra!!;
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.loginTv -> {
                MobclickAgent.onEvent(this,"event008")
                startActivity(
                    Intent(this, IdentifyingCodeActivity::class.java)
                        .putExtra("phone", phoneEt.text.toString())
                        .putExtra("type", 2)
                        .putExtra("unionId", unionId)
                )
            }
            R.id.backIv -> finish()

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginSuccessEvent(event: LoginSuccessEvent) {
        finish()
    }

    override fun onDestroy() {
        // Unregisters before BaseActivity's onDestroy, pairing the registration made in initView.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
