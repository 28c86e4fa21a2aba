/*
 * Lets a user without a password set one. onClick first checks the password field with
 * ToolUtils.isLetterDigit and then compares it with the confirmation field. Only when both checks
 * pass does it call setPwd. The request is bound to the activity's lifecycle, runs on the io
 * scheduler and answers on the main thread. On code 0 it toasts, posts UpdatePhoneEvent and closes
 * the screen. On any other code it shows the server's message, if there is one.
 */
package com.bellevex.JswApp.activitys

import android.view.View
import com.bellevex.JswApp.R
import com.bellevex.JswApp.entity.RespBaseInfo
import com.bellevex.JswApp.event.UpdatePhoneEvent
import com.bellevex.JswApp.utils.ToolUtils
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.RetrofitFactory
import com.bellevex.JswApp.utils.http.exception.ApiException

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_setting_pwd.*

import org.greenrobot.eventbus.EventBus

/**
 * 设置密码 for an account that has none yet (PersonalActivity's updatePsdRl when it does not read 修改密码):
 * the new password twice, checked as UpdatePwdActivity checks it, then sent; once set, PersonalActivity
 * reloads the account (UpdatePhoneEvent, its event for a changed phone or password).
 */
class SetPwdActivity : BaseActivity() {

    override fun getContentView(): Int = R.layout.activity_setting_pwd

    override fun initView() {
        isVisibleBack(true)
        loginTv.text = "确定"
    }

    override fun initListener() {
        loginTv.setOnClickListener(this)
    }

    override fun initData() {
        setTitle("设置密码")
    }

    override fun onClick(v: View?) {
        // The keyboard is hidden before the id check, so any click routed here closes it.
        ToolUtils.HideKeyboard(v)
        if (v?.id != R.id.loginTv) return
        val pwd = psdEt.text.toString()
        if (!ToolUtils.isLetterDigit(pwd)) {
            toast("为了更好的保障您的账户安全，请输入6-18位数字加字母组合密码")
            return
        }
        if (pwd != psdNextEt.text.toString()) {
            toast("请确认两次输入密码一致")
            return
        }
        // The same text is passed as both arguments, since the two fields were just found equal.
        RetrofitFactory.getFactory().createService().setPwd(pwd, pwd)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespBaseInfo>(this) {
                override fun onSuccess(t: RespBaseInfo?) {
                    if (t != null && t.code == 0) {
                        toast("密码设置成功")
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
}
