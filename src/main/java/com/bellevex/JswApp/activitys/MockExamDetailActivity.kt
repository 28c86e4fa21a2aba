package com.bellevex.JswApp.activitys

import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.bellevex.JswApp.R

/**
 * 模考详情 of the mock exam mockId (opened once the sign-up call answers).
 */
@Route(path = "/app/exam/mock/MockExamDetailActivity")
class MockExamDetailActivity : BaseActivity() {
    var mockId = ""

    override fun getContentView(): Int = R.layout.activity_acts_plain

    override fun initView() {
        isVisibleBack(true)
    }

    override fun initListener() {
    }

    override fun initData() {
        mockId = intent.getStringExtra("mockId") ?: ""
        setTitle("模考详情")
    }

    override fun onClick(v: View?) {
    }
}
