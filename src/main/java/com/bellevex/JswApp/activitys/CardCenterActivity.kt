package com.bellevex.JswApp.activitys

import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.bellevex.JswApp.R

/**
 * 学习卡记录: the check-in centre (DoCardActivity's cardCenterTv, a home navigation entry).
 */
@Route(path = "/app/class/course/CardCenterActivity")
class CardCenterActivity : BaseActivity() {

    override fun getContentView(): Int = R.layout.activity_acts_plain

    override fun initView() {
        isVisibleBack(true)
    }

    override fun initListener() {
    }

    override fun initData() {
        setTitle("学习卡记录")
    }

    override fun onClick(v: View?) {
    }
}
