package com.bellevex.JswApp.fragments

import android.os.Bundle
import android.view.View
import com.bellevex.JswApp.R
import com.bellevex.JswApp.views.MultipleStatusView

/**
 * One tab of SayFragment: the articles of a column ("id"; "-1" is the 动态 tab of all columns)
 * under the tag "tagId". No server call in the app lists a column's articles, so the tab shows
 * its empty state.
 */
class SayLessonFragment : BaseFragment() {

    fun newInstance(id: String, tagId: String?): SayLessonFragment {
        val fragment = SayLessonFragment()
        val bundle = Bundle()
        bundle.putString("id", id)
        bundle.putString("tagId", tagId)
        fragment.arguments = bundle
        return fragment
    }

    override fun getContentView(): Int {
        return R.layout.fragment_status_only
    }

    override fun initView() {
    }

    override fun initListener() {
    }

    override fun initData() {
        requireView().findViewById<MultipleStatusView>(R.id.statusView).showEmpty()
    }

    override fun initImmersionBar() {
    }

    override fun onClick(v: View?) {
    }
}
