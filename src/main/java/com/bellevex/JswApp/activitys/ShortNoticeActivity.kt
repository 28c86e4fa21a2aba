/*
 * Hosts two public-lesson fragments in a ViewPager with tabs. One tab holds today's lessons and
 * the other holds all lessons.
 */
package com.bellevex.JswApp.activitys

import android.view.View

import androidx.fragment.app.Fragment

import classcool_enterprise.zhixing.com.classcool_enterprise.adapter.PagerFragmentAdapter

import com.bellevex.JswApp.R
import com.bellevex.JswApp.fragments.PublicAllCourseFragment
import com.bellevex.JswApp.fragments.PublicTodayCourseFragment

import kotlinx.android.synthetic.main.activity_acts_pager.*

/**
 * 公开课预告 (MainFragment): today's public lessons and all of them, one tab each. Tapping a lesson in
 * either tab enters it through getLesperiod.
 */
class ShortNoticeActivity : LessonEntryActivity() {
    private val tabList = arrayOf("今日直播", "全部课程")
    private val fragmentList = ArrayList<Fragment>()

    override fun getContentView(): Int = R.layout.activity_acts_pager

    override fun initView() {
        setTitle("公开课")
        isVisibleBack(true)
        // The fragments are added in the same order as tabList names them: today first, then all
        // courses.
        fragmentList.add(PublicTodayCourseFragment().newInstance())
        fragmentList.add(PublicAllCourseFragment().newInstance())
        actsVp.adapter = PagerFragmentAdapter(supportFragmentManager, fragmentList, tabList)
        // The limit equals the tab count, 2, so both fragments stay alive instead of being rebuilt
        // when the user switches tabs.
        actsVp.offscreenPageLimit = fragmentList.size
        // The tabs are built from the pager adapter set just above, using its page titles.
        actsTab.setupWithViewPager(actsVp)
    }

    override fun initListener() {
    }

    override fun initData() {
    }

    override fun onClick(v: View?) {
    }
}
