package com.bellevex.JswApp.activitys

import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.bellevex.JswApp.R

/**
 * 课程列表: the exercise category "27" opens it instead of the exercise list.
 */
@Route(path = "/app/class/course/CourseListActivity")
class CourseListActivity : BaseActivity() {

    override fun getContentView(): Int = R.layout.activity_acts_plain

    override fun initView() {
        isVisibleBack(true)
    }

    override fun initListener() {
    }

    override fun initData() {
        setTitle("课程列表")
    }

    override fun onClick(v: View?) {
    }
}
