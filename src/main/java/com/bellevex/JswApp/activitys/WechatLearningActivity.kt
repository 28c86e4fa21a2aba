package com.bellevex.JswApp.activitys

import android.view.View
import com.bellevex.JswApp.R

/**
 * 微信学习 / 关注我们 (MineFragment's wxRl, SettingActivity's followRl): the official account's QR
 * code (a placeholder) and what following it brings.
 */
class WechatLearningActivity : BaseActivity() {

    override fun getContentView(): Int = R.layout.activity_wechat_learning

    override fun initView() {
        isVisibleBack(true)
    }

    override fun initListener() {
    }

    override fun initData() {
        setTitle("微信学习")
    }

    override fun onClick(v: View?) {
    }
}
