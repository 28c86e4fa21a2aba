package com.bellevex.JswApp.activitys

import android.view.View
import com.bellevex.JswApp.R

/**
 * 注销账号 (PersonalActivity's deleteUserRv).
 */
class AccountCancelActivity : BaseActivity() {

    override fun getContentView(): Int = R.layout.activity_acts_plain

    override fun initView() {
        isVisibleBack(true)
    }

    override fun initListener() {
    }

    override fun initData() {
        setTitle("注销账号")
    }

    override fun onClick(v: View?) {
    }
}
