package com.bellevex.JswApp.activitys

import android.view.View
import com.bellevex.JswApp.R

/**
 * 我的错题 of one exam subject (ExercisesFragment's mistakesRl and category rows); selectCatg preselects a category.
 */
class MistakesActivity : BaseActivity() {
    var subjectId = ""
    var selectCatg = ""
    var catgStringMap = ""

    override fun getContentView(): Int = R.layout.activity_acts_plain

    override fun initView() {
        isVisibleBack(true)
    }

    override fun initListener() {
    }

    override fun initData() {
        subjectId = intent.getStringExtra("subjectId") ?: ""
        selectCatg = intent.getStringExtra("selectCatg") ?: ""
        catgStringMap = intent.getStringExtra("catgStringMap") ?: ""
        setTitle("我的错题")
    }

    override fun onClick(v: View?) {
    }
}
