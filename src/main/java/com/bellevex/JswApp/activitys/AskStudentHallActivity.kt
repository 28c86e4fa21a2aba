package com.bellevex.JswApp.activitys

import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.bellevex.JswApp.R

/**
 * 提问学生 (MineFragment's studentRl).
 */
@Route(path = "/app/gather/AskStudentHallActivity")
class AskStudentHallActivity : BaseActivity() {

    override fun getContentView(): Int = R.layout.activity_acts_plain

    override fun initView() {
        isVisibleBack(true)
    }

    override fun initListener() {
    }

    override fun initData() {
        setTitle("提问学生")
    }

    override fun onClick(v: View?) {
    }
}
