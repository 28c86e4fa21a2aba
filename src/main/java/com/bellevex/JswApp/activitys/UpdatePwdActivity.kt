/*
 * Lets the user set a new password without being logged in, using a token and phone number passed
 * in through the launching intent. initData copies the "stsToken" and "phone" extras into fields,
 * and they stay empty strings if the extras are absent. On a click of loginTv, onClick runs three
 * checks in order, then hands the first field's text to updatePwd. updatePwd sends the request off
 * the main thread and reports the result back on it. Edits to either password field and the submit
 * click each log an analytics event.
 */
package com.bellevex.JswApp.activitys

import android.text.Editable
import android.text.TextWatcher
import android.view.View

import com.bellevex.JswApp.R
import com.bellevex.JswApp.entity.RespBaseInfo
import com.bellevex.JswApp.utils.ToolUtils
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.RetrofitFactory
import com.bellevex.JswApp.utils.http.exception.ApiException
import com.umeng.analytics.MobclickAgent

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_setting_pwd.*

class UpdatePwdActivity : BaseActivity() {

    private var stsToken = ""
    private var phone = ""

    override fun initView() {
        setTitle("修改密码")
        loginTv.text = "确定"
        isVisibleBack(true, 0)
    }

    override fun initListener() {
        loginTv.setOnClickListener(this)
        psdEt.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                MobclickAgent.onEvent(this@UpdatePwdActivity, "event009")
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
        psdNextEt.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                MobclickAgent.onEvent(this@UpdatePwdActivity, "event010")
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
    }

    override fun initData() {
        if (intent.hasExtra("stsToken")) {
            // The !! throws if the extra key exists but holds null; a missing key is skipped by
            // the hasExtra check.
            stsToken =intent.getStringExtra("stsToken")!!
        }
        if (intent.hasExtra("phone")) {
            phone = intent.getStringExtra("phone")!!
        }
    }

    override fun onClick(v: View?) {
        ToolUtils.HideKeyboard(v)
        when (v?.id) {
            R.id.loginTv -> {
                MobclickAgent.onEvent(this@UpdatePwdActivity, "event011")
                // The checks run format, then match, then length, and the first failure shows a
                // toast and stops. The length check reads psdNextEt, which by then equals psdEt,
                // so a 5-character input that got past the first two checks is rejected here.
                if (!ToolUtils.isLetterDigit(psdEt.text.toString())) {
                    toast("为了更好的保障您的账户安全，请输入6-18位数字加字母组合密码")
                    return
                }
                if (psdEt.text.toString() != psdNextEt.text.toString()) {
                    toast("请确认两次输入密码一致")
                    return
                }
                if (psdNextEt.text.toString().length < 6 || psdNextEt.text.toString().length > 18) {
                    toast("为了更好的保障您的账户安全，请输入6-18位数字加字母组合密码")
                    return
                }
                updatePwd(psdEt.text.toString())
            }
        }
    }

    private fun updatePwd(newPwd: String){
        // The new password is sent twice as both arguments, with the literal "5". bindToLifecycle
        // ties the request to this activity's lifecycle. Results arrive on the main thread, so
        // toast and finish can touch the UI.
        RetrofitFactory.getFactory().createService()
            .setPwd4NotLogin(newPwd,newPwd,phone,stsToken,"5")
            .compose(this.bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespBaseInfo>(this@UpdatePwdActivity) {
                override fun onSuccess(t: RespBaseInfo?) {
                    // Only code 0 counts as success and closes the screen. Any other code shows
                    // the server message if there is one, and a null response shows nothing.
                    if (t != null && t.code == 0) {
                        toast("密码修改成功")
                        finish()
                    } else if (t != null && t.message != null) {
                        toast(t.message!!)
                    }
                }

                override fun onFail(e: ApiException?) {
                }
            })
    }

    override fun getContentView(): Int {
        return R.layout.activity_setting_pwd
    }
}
