package com.bellevex.JswApp.activitys

import android.view.View
import com.bellevex.JswApp.R

/**
 * 收藏的题目 of one exam subject (ExercisesFragment's collectRl): subjectId and the subject's category map.
 */
class CollectionPacketActivity : BaseActivity() {
    var subjectId = ""
    var catgStringMap = ""

    override fun getContentView(): Int = R.layout.activity_acts_plain

    override fun initView() {
        isVisibleBack(true)
    }

    override fun initListener() {
    }

    override fun initData() {
        subjectId = intent.getStringExtra("subjectId") ?: ""
        catgStringMap = intent.getStringExtra("catgStringMap") ?: ""
        setTitle("我的收藏")
    }

    override fun onClick(v: View?) {
    }
}
