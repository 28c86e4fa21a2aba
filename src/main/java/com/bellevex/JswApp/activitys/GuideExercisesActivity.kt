/*
 * Shows the guide_exercises overlay, titled with the stored exam subject name when one exists.
 * Tapping sureIv saves beginners_guide_exercises as true in the jswApp preferences before
 * finishing, and back presses are ignored.
 */
package com.bellevex.JswApp.activitys

import android.view.View

import classcool_enterprise.zhixing.com.classcool_enterprise.utils.SPUtils

import com.bellevex.JswApp.R

import kotlinx.android.synthetic.main.guide_exercises.*

class GuideExercisesActivity : BaseActivity() {

    override fun getContentView(): Int {
        return R.layout.guide_exercises
    }

    override fun initView() {

    }

    override fun initData() {
        // exam_subject_name replaces titleSelectTv's text only when the stored value is not blank;
        // otherwise the layout's own title stays.
        if(!SPUtils.getStringPreference(this,"jswApp","exam_subject_name","").toString().isBlank()){
            titleSelectTv.text = SPUtils.getStringPreference(this,"jswApp","exam_subject_name","").toString()
        }
    }

    override fun initImmersionBar() {
        super.initImmersionBar()
        mImmersionBar?.statusBarDarkFont(false)?.statusBarColor(R.color.color_66000000)?.init()
    }

    override fun initListener() {
        sureIv.setOnClickListener(this@GuideExercisesActivity)
    }

    // Swallows the back key, so in this class only sureIv finishes the screen.
    override fun onBackPressed() {

    }

    override fun onClick(v: View?) {
       when (v?.id) {
            R.id.sureIv -> {
                SPUtils.setBooleanPreferences(this, "jswApp","beginners_guide_exercises",true)
                finish()
            }
        }
    }
}
