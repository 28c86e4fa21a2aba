/*
 * Runs the first step of changing the account's phone number. The Go button is enabled only for a
 * valid 11-character mobile number. A tap asks the server, through phoneIsReg, whether the number
 * is registered. Code 0 opens IdentifyingCodeActivity with the number, and code 1000 reports that
 * the number is taken. The screen registers with EventBus in initView, unregisters in onDestroy,
 * and closes itself when an UpdatePhoneEvent arrives.
 */
package com.bellevex.JswApp.activitys

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import com.bellevex.JswApp.R
import com.bellevex.JswApp.entity.RespBaseInfo
import com.bellevex.JswApp.event.UpdatePhoneEvent
import com.bellevex.JswApp.utils.ButtonUtils
import com.bellevex.JswApp.utils.PhoneUtil
import com.bellevex.JswApp.utils.ToastUtil
import com.bellevex.JswApp.utils.ToolUtils
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.RetrofitFactory
import com.bellevex.JswApp.utils.http.exception.ApiException

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_change_phone_one.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ChangePhoneActivity: BaseActivity() {

    override fun initView() {
        EventBus.getDefault().register(this)
        setTitle("更换手机号")
        isVisibleBack(true, 0,this)
    }

    override fun initListener() {
        goTv.setOnClickListener(this)
        phoneEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // The whole text is re-read on every change. For example, 10 digits quietly
                // disables the button, while 11 characters that fail isMobileNO also trigger the
                // toast below.
                goTv.isEnabled = phoneEt.text.toString().length == 11 && PhoneUtil.isMobileNO(phoneEt.text.toString())
                if(phoneEt.text.toString().length == 11 && !goTv.isEnabled){
                    ToastUtil.showShort(this@ChangePhoneActivity ,R.string.please_enter_the_correct_mobile_phone_number)
                }
            }
        })
    }

    /**
     * Stays empty when the intent has no oldSign extra, and is forwarded unchanged to the
     * verification screen.
     */
    var oldSign = ""
    override fun initData() {
        if(intent.hasExtra("oldSign")){
            oldSign = intent.getStringExtra("oldSign")!!
        }


    }

    override fun getContentView(): Int = R.layout.activity_change_phone_one

    override fun onClick(v: View?) {
        // 禁止快速双击
        if (ButtonUtils.isFastDoubleClick()) {
            return
        }
        when(v?.id){
            R.id.goTv -> {
                ToolUtils.HideKeyboard(v)
                checkNewPhone()
            }
            R.id.ll_back -> {
                ToolUtils.HideKeyboard(v)
                finish()
            }
        }
    }
    fun checkNewPhone(){
        val observable = RetrofitFactory.getFactory().createService().phoneIsReg(phoneEt.text.toString())
        // bindToLifecycle ends the request with the activity. The call runs on the io scheduler,
        // and results come back on the main thread because onSuccess reads views and starts
        // activities.
        observable.compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespBaseInfo>(this) {
                // A failed call takes no action on this screen.
                override fun onFail(e: ApiException) {
                }

                override fun onSuccess(resp: RespBaseInfo?) {
                    // Only codes 0 and 1000 are handled, so a null response or any other code does
                    // nothing.
                    if(resp != null && resp!!.code == 0){
                        // Type 5 goes to the code screen along with the old sign and the entered
                        // number.
                        startActivity(Intent(this@ChangePhoneActivity,IdentifyingCodeActivity::class.java)
                            .putExtra("type",5)
                            .putExtra("oldSign", oldSign)
                            .putExtra("phone", phoneEt.text.toString()))
                    }else if(resp != null && resp!!.code == 1000){
                        ToastUtil.showShort(this@ChangePhoneActivity,"该手机号已被注册")
                    }
                }
            })
    }

    /**
     * MAIN mode runs finish on the UI thread, and the handler only fires while the registration
     * from initView is active.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdatePhoneEvent(event: UpdatePhoneEvent) {
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Matches the register call in initView, so EventBus stops delivering to a destroyed
        // activity.
        EventBus.getDefault().unregister(this)
    }
}
