package com.bellevex.JswApp.activitys

import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.bellevex.JswApp.R

/**
 * 模拟考试 list: opened when there is no current mock exam (mockId blank).
 */
@Route(path = "/app/exam/mock/MockExamListActivity")
class MockExamListActivity : BaseActivity() {
    var mockId = ""

    override fun getContentView(): Int = R.layout.activity_acts_plain

    override fun initView() {
        isVisibleBack(true)
    }

    override fun initListener() {
    }

    override fun initData() {
        mockId = intent.getStringExtra("mockId") ?: ""
        setTitle("模拟考试")
    }

    override fun onClick(v: View?) {
    }
}
