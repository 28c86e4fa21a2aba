package com.bellevex.JswApp.activitys

import android.view.View
import com.bellevex.JswApp.R

/**
 * 设置密码 for an account that has none yet (PersonalActivity's updatePsdRl when it does not read 修改密码).
 */
class SetPwdActivity : BaseActivity() {

    override fun getContentView(): Int = R.layout.activity_acts_plain

    override fun initView() {
        isVisibleBack(true)
    }

    override fun initListener() {
    }

    override fun initData() {
        setTitle("设置密码")
    }

    override fun onClick(v: View?) {
    }
}
