/*
 * The screen's one action runs in three steps: a click on cancelTv builds a confirm popup, the
 * popup's right button calls cancelAccount, and a successful reply logs out and closes the screen.
 * The popup is kept in a field so that onDestroy can dismiss it.
 */
package com.bellevex.JswApp.activitys

import android.view.Gravity
import android.view.View
import androidx.core.content.ContextCompat
import com.bellevex.JswApp.App
import com.bellevex.JswApp.R
import com.bellevex.JswApp.entity.RespBaseInfo
import com.bellevex.JswApp.event.AccountCancelEvent
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.RetrofitFactory
import com.bellevex.JswApp.utils.http.exception.ApiException
import com.bellevex.JswApp.views.popwindow.ChooseNormalWindow

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_account_cancel.*

import org.greenrobot.eventbus.EventBus

/**
 * 注销账号 (PersonalActivity's deleteUserRv): says what cancelling means and asks to confirm; once
 * the server has cancelled the account, the session ends as a logout ends it and the screens that
 * hold the account close (AccountCancelEvent).
 */
class AccountCancelActivity : BaseActivity() {
    /**
     * Held so that the popup's own listener and onDestroy can dismiss it; each click replaces it
     * with a new one.
     */
    private var confirmPopWindow: ChooseNormalWindow? = null

    override fun getContentView(): Int = R.layout.activity_account_cancel

    override fun initView() {
        isVisibleBack(true)
    }

    override fun initListener() {
        cancelTv.setOnClickListener(this)
    }

    override fun initData() {
        setTitle("注销账号")
    }

    override fun onClick(v: View?) {
        // Ignores every view except cancelTv.
        if (v?.id != R.id.cancelTv) return
        confirmPopWindow = ChooseNormalWindow(this, "注销后账号无法恢复，确定注销吗？", "取消", ContextCompat.getColor(this, R.color.color_666666),
            "确定注销", ContextCompat.getColor(this, R.color.color_FF4E00), false, View.OnClickListener { view ->
                confirmPopWindow?.dismiss()
                // The popup closes on either button; only rightTv (确定注销) sends the request.
                if (view.id == R.id.rightTv) cancelAccount()
            })
        confirmPopWindow?.showAtLocation(ll_parent, Gravity.CENTER, 0, 0)
    }

    private fun cancelAccount() {
        // bindToLifecycle drops the reply once the screen is gone; the request runs on the io
        // scheduler and the reply is handled on the main thread.
        RetrofitFactory.getFactory().createService().cancelAccount()
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespBaseInfo>(this) {
                override fun onSuccess(t: RespBaseInfo?) {
                    if (t != null && t.code == 0) {
                        toast("账号已注销")
                        // exitLogin runs before the event and finish, so the session is cleared
                        // and the login screen started before the other screens close.
                        App.instance.exitLogin()
                        EventBus.getDefault().post(AccountCancelEvent())
                        finish()
                    } else if (!t?.message.isNullOrEmpty()) {
                        // A refusal without a message shows nothing.
                        toast(t!!.message)
                    }
                }

                override fun onFail(e: ApiException?) {
                }
            })
    }

    override fun onDestroy() {
        // Dismissed before super.onDestroy, so an open popup does not stay shown after the
        // activity is gone.
        confirmPopWindow?.dismiss()
        super.onDestroy()
    }
}
