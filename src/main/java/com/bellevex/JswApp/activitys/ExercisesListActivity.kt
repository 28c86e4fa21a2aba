package com.bellevex.JswApp.activitys

import android.view.View
import com.bellevex.JswApp.R

/**
 * The exercises of one category of a subject (ExercisesFragment's category rows), titled by the category name.
 */
class ExercisesListActivity : BaseActivity() {
    var subjectId = ""
    var catg = ""
    var catgName = ""
    var type = ""
    var relationType = ""

    override fun getContentView(): Int = R.layout.activity_acts_plain

    override fun initView() {
        isVisibleBack(true)
    }

    override fun initListener() {
    }

    override fun initData() {
        subjectId = intent.getStringExtra("subjectId") ?: ""
        catg = intent.getStringExtra("catg") ?: ""
        catgName = intent.getStringExtra("catgName") ?: ""
        type = intent.getStringExtra("type") ?: ""
        relationType = intent.getStringExtra("relationType") ?: ""
        // The caller names the screen through the extra; without it the title stays empty.
        setTitle(catgName)
    }

    override fun onClick(v: View?) {
    }
}
