/*
 * Lets the user change their nickname. The trimmed text must be non-empty before it is sent
 * through updatePersonInfo. On a response with code 0 the same trimmed text goes back to the
 * caller as the "data" extra with RESULT_OK, and the screen closes. Any other outcome leaves the
 * screen open with no message.
 */
package com.bellevex.JswApp.activitys

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View
import com.bellevex.JswApp.R
import com.bellevex.JswApp.entity.RespBaseInfo
import com.bellevex.JswApp.utils.ToolUtils
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.RetrofitFactory
import com.bellevex.JswApp.utils.http.exception.ApiException
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_update_nick.*

class UpdateNickActivity : BaseActivity() {
    override fun getContentView(): Int {
        return R.layout.activity_update_nick
    }

    override fun initView() {
        setTitle("修改昵称")
        isVisibleBack(true)
    }

    override fun initListener() {
        tv_commit.setOnClickListener(this)
    }

    override fun initData() {
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_commit -> {
                // The keyboard is hidden before validation, so it closes even when the empty-name
                // toast is shown.
                ToolUtils.HideKeyboard(v)
                if (isInput()) {
                    commit()
                }
            }
        }
    }

    private fun isInput(): Boolean {
        // Input of only spaces counts as empty after trim and is rejected.
        if (TextUtils.isEmpty(et_nickName.text.toString().trim())) {
            toast("请输入昵称")
            return false
        }

        return true
    }

    private fun commit() {
        RetrofitFactory.getFactory().createService().updatePersonInfo(et_nickName.text.toString().trim())
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespBaseInfo>(this) {
                override fun onSuccess(t: RespBaseInfo?) {
                    if (t != null && t.code == 0) {
                        val intent = Intent()
                        // The field is read again here rather than captured at send time, so an
                        // edit made while the request runs would be returned.
                        intent.putExtra("data", et_nickName.text.toString().trim())
                        setResult(Activity.RESULT_OK, intent)
                        finish()
                    }
                }

                // A failed request leaves the screen open and shows nothing beyond what
                // BaseObserver does.
                override fun onFail(e: ApiException?) {
                }
            })
    }
}
