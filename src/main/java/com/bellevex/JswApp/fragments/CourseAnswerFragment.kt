/*
 * Shows one image, loaded by Glide from webUrl into answerIv. setData has to be called before
 * initData, because the load uses whatever URL is stored at that moment.
 */
package com.bellevex.JswApp.fragments

import android.view.View

import com.bumptech.glide.Glide
import com.bellevex.JswApp.App
import com.bellevex.JswApp.R

import kotlinx.android.synthetic.main.fragment_course_answer.*

class CourseAnswerFragment: BaseFragment() {
    override fun getContentView(): Int {
        return R.layout.fragment_course_answer
    }

    override fun initImmersionBar() {
    }

    override fun initView() {
    }

    var webUrl = ""
    override fun initData() {
        // The request is bound to this fragment's lifecycle.
        Glide.with(this)
            .asBitmap()  //如果加载gif图就强制显示它的第一帧
            .load(webUrl)
            .into(answerIv)
    }

    override fun initListener() {
    }

    override fun onClick(v: View?) {
    }

    // A null argument leaves the current URL unchanged.
    fun setData(webUrl: String?) {
        webUrl?.let {
            this.webUrl = webUrl
        }
    }
}
