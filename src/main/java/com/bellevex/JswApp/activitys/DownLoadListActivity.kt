/*
 * Shows the downloads for one skuId taken from the intent as two tabbed fragment pages, and runs
 * an edit mode on them from the title bar. The right title button switches the current page's
 * fragment into or out of edit mode and shows or hides a bottom bar. The select-all and delete
 * buttons in that bar act on the same fragment, chosen by position. Edit mode is recorded only in
 * the right button's label, while one select-all flag per tab is kept here so the select-all label
 * can be redrawn for whichever tab is visible.
 */
package com.bellevex.JswApp.activitys

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import classcool_enterprise.zhixing.com.classcool_enterprise.adapter.PagerFragmentAdapter
import com.bellevex.JswApp.R
import com.bellevex.JswApp.fragments.DownCourseFragment
import com.bellevex.JswApp.fragments.DownCoursewareFragment
import com.bellevex.JswApp.utils.ButtonUtils
import com.bellevex.JswApp.views.tabLayout.XTabLayout
import com.umeng.analytics.MobclickAgent

/**
 * 下载列表
 */
class DownLoadListActivity : BaseActivity() {

    /**
     * Filled in initData; index 0 is the course fragment and index 1 the other one, matching the
     * order of tabList.
     */
    private lateinit var fragmentList: MutableList<Fragment>
    private var tabList: Array<String> = arrayOf("课程", "资料")
    /**
     * Flipped on each select-all tap for its own tab and passed to that tab's fragment;
     * setCheckAllText reads the flag for the current position.
     */
    private var downCourseCheck = false
    private var downCoursewareCheck = false

    private var downCourseFragment: DownCourseFragment? = null
    private var downCoursewareFragment: DownCoursewareFragment? = null
    /**
     * Index of the visible page, 0 or 1; every edit, select-all and delete action goes to the
     * fragment at this index.
     */
    private var position = 0

    private var skuId: String =""

    override fun initView() {
        setTitle("我的下载")
        isVisibleBack(true)
        isVisibleRight(true, "编辑",this)
    }

    override fun initListener() {
        findViewById<TextView>(R.id.tv_right).setOnClickListener(this)
        findViewById<TextView>(R.id.allTv).setOnClickListener(this)
        findViewById<TextView>(R.id.deleteTv).setOnClickListener(this)
    }

    override fun initData() {
        // The skuId extra must be present; the !! throws before any fragment is built if it is
        // missing.
        skuId = intent.getStringExtra("skuId")!!
        setTitle(intent.getStringExtra("title") ?: "我的下载")
        downCourseFragment = DownCourseFragment().newInstance(skuId)
        downCoursewareFragment = DownCoursewareFragment().newInstance(skuId)
        fragmentList = mutableListOf(downCourseFragment!!, downCoursewareFragment!!)
        // The fragment list and the tab titles are passed in the same order, so each tab title
        // sits over its own page.
        findViewById<ViewPager>(R.id.vp_downLoad).adapter =  PagerFragmentAdapter(supportFragmentManager, fragmentList, tabList)
        findViewById<XTabLayout>(R.id.tab_downLoad)?.setupWithViewPager(findViewById<ViewPager>(R.id.vp_downLoad))
        findViewById<ViewPager>(R.id.vp_downLoad).addOnPageChangeListener(object :ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {
            }
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }
            // cancelEdit runs while position still holds the previous page, so the page being left
            // is the one taken out of edit mode; updating position first would send setEdit(false)
            // to the new page instead.
            override fun onPageSelected(position: Int) {
                if(findViewById<TextView>(R.id.tv_right).text == "取消")
                    cancelEdit()
                this@DownLoadListActivity.position = position
            }
        })
    }

    /**
     * Puts the screen back into non-edit state: restores the "编辑" label that onClick checks, hides
     * the bottom bar and tells the current page's fragment to leave edit mode.
     */
    private fun cancelEdit(){
        findViewById<TextView>(R.id.tv_right).text = "编辑"
        findViewById<LinearLayout>(R.id.bottomLl).visibility = View.GONE
        if (position == 0){
            downCourseFragment?.setEdit(false)
        }else{
            downCoursewareFragment?.setEdit(false)
        }
    }

    /**
     * For example, on tab 1 with downCoursewareCheck true the label becomes "取消全选"; in every other
     * case it is "全选".
     */
    private fun setCheckAllText(){
        val checkAll = if(position == 0){ downCourseCheck }else{ downCoursewareCheck }
        findViewById<TextView>(R.id.allTv).text = if (checkAll){"取消全选"}else{"全选"}
    }

    override fun onClick(v: View?) {
        // Quick repeat taps are dropped before any branch runs, so a double tap cannot flip a
        // select-all flag twice.
        if(ButtonUtils.isFastDoubleClick()) return
        when(v?.id){
            R.id.tv_right->{
                MobclickAgent.onEvent(this, "event179")
                if(findViewById<TextView>(R.id.tv_right).text.toString() == "编辑"){
                    // setEdit returns a Boolean; false means the fragment did not enter edit mode,
                    // so the label and bottom bar are left unchanged.
                    val edit = if(position == 0){ downCourseFragment!!.setEdit(true) }else{ downCoursewareFragment!!.setEdit(true) }
                    if (!edit) return
                    findViewById<TextView>(R.id.tv_right).text = "取消"
                    findViewById<LinearLayout>(R.id.bottomLl).visibility = View.VISIBLE
                }else{
                    cancelEdit()
                }
                // Runs after both branches, so the select-all label matches the flag of the tab
                // now shown.
                setCheckAllText()
            }
            R.id.allTv->{
                MobclickAgent.onEvent(this, "event181")
                if (position == 0){
                    downCourseCheck = !downCourseCheck
                    downCourseFragment?.selectAll(downCourseCheck)
                }else{
                    downCoursewareCheck = !downCoursewareCheck
                    downCoursewareFragment?.selectAll(downCoursewareCheck)
                }
                setCheckAllText()
            }
            R.id.deleteTv->{
                MobclickAgent.onEvent(this, "event182")
                if (position == 0){
                    downCourseFragment?.delete()
                }else{
                    downCoursewareFragment?.delete()
                }
            }
        }
    }

    override fun getContentView(): Int {
        return R.layout.activity_my_down_load
    }

}
