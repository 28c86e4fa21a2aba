/*
 * Hosts two download fragments in a tabbed pager titled "班级缓存" and lets the user edit the current
 * tab's list from the title bar. The right title button asks the fragment at selectPosition to
 * enter or leave edit mode and shows or hides the bottom bar. Select-all and delete in that bar
 * are sent to the same fragment. Edit mode is held only in the right button's label text, and one
 * select-all flag per tab drives the label of the select-all button. Changing page while editing
 * cancels edit mode on the page being left.
 */
package com.bellevex.JswApp.activitys

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import classcool_enterprise.zhixing.com.classcool_enterprise.adapter.PagerFragmentAdapter
import com.bellevex.JswApp.R
import com.bellevex.JswApp.fragments.DownLoadCourseFragment
import com.bellevex.JswApp.fragments.DownLoadCoursewareFragment
import com.bellevex.JswApp.views.tabLayout.XTabLayout
import com.umeng.analytics.MobclickAgent

/**
 * 下载列表
 */
class DownLoadMangerActivity : BaseActivity() {

    /**
     * Index 0 is the course fragment and index 1 the courseware fragment, the same order as
     * tabList.
     */
    private lateinit var fragmentList: MutableList<Fragment>
    private var tabList: Array<String> = arrayOf("课程", "课件")
    /**
     * Select-all state for each tab, flipped per tap and read back by setCheckAllText for the tab
     * at selectPosition.
     */
    private var courseCheckAll = false
    private var coursewareCheckAll = false

    private var downLoadCourseFragment: DownLoadCourseFragment? = null
    private var downLoadCoursewareFragment: DownLoadCoursewareFragment? = null
    /**
     * Page now shown, 0 or 1; every action in onClick picks its fragment by this value.
     */
    private var selectPosition = 0

    override fun initView() {
        setTitle("班级缓存")
        isVisibleBack(true)
        isVisibleRight(true, "编辑",this)
    }

    override fun initListener() {
        findViewById<TextView>(R.id.tv_right).setOnClickListener(this)
        findViewById<TextView>(R.id.allTv).setOnClickListener(this)
        findViewById<TextView>(R.id.deleteTv).setOnClickListener(this)
    }

    override fun initData() {
        downLoadCoursewareFragment = DownLoadCoursewareFragment()
        downLoadCourseFragment = DownLoadCourseFragment()
        fragmentList = mutableListOf(downLoadCourseFragment!!, downLoadCoursewareFragment!!)
        findViewById<ViewPager>(R.id.vp_downLoad).adapter =  PagerFragmentAdapter(supportFragmentManager, fragmentList, tabList)
        findViewById<XTabLayout>(R.id.tab_downLoad)?.setupWithViewPager(findViewById<ViewPager>(R.id.vp_downLoad))
        findViewById<ViewPager>(R.id.vp_downLoad).addOnPageChangeListener(object :ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {
            }
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }
            // cancelEdit reads selectPosition before it is updated, so edit mode is cleared on the
            // page being left.
            override fun onPageSelected(position: Int) {
                if(findViewById<TextView>(R.id.tv_right).text == "取消")
                    cancelEdit()
                this@DownLoadMangerActivity.selectPosition = position
            }
        })

    }

    private fun setCheckAllText(){
        val checkAll = if(selectPosition == 0){ courseCheckAll }else{ coursewareCheckAll }
        findViewById<TextView>(R.id.allTv).text = if (checkAll){"取消全选"}else{"全选"}
    }

    /**
     * Reverses entering edit mode: hides the bar, sets the label back to "编辑" so the next tap
     * enters edit mode again, and calls allEdit(false) on the current fragment.
     */
    private fun cancelEdit(){
        findViewById<LinearLayout>(R.id.bottomLl).visibility = View.GONE
        findViewById<TextView>(R.id.tv_right).text = "编辑"
        if (selectPosition == 0){
            downLoadCourseFragment?.allEdit(false)
        }else{
            downLoadCoursewareFragment?.allEdit(false)
        }
    }

    /**
     * There is no fast-double-click filter here, so two quick select-all taps flip the flag twice.
     */
    override fun onClick(v: View?) {
        when(v?.id){
            R.id.tv_right->{

                if(findViewById<TextView>(R.id.tv_right).text == "编辑"){
                    MobclickAgent.onEvent(this, "event171")

                    // Both calls use safe calls, so edit is a nullable Boolean that is null when
                    // the chosen fragment is missing.
                    val edit = if(selectPosition == 0){ downLoadCourseFragment?.allEdit(true) }else{ downLoadCoursewareFragment?.allEdit(true) }
                    // Only an explicit false stops here; a null result still shows the bottom bar
                    // and switches the label to "取消".
                    if (edit == false) return
                    findViewById<LinearLayout>(R.id.bottomLl).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_right).text = "取消"
                }else{
                    MobclickAgent.onEvent(this, "event174")

                    cancelEdit()
                }
            }
            R.id.allTv->{
                MobclickAgent.onEvent(this, "event177")

                if (selectPosition == 0){
                    // The flag is flipped only when the fragment exists, so the label never shows
                    // a state the fragment was not given.
                    if(downLoadCourseFragment != null) {
                        courseCheckAll = !courseCheckAll
                        downLoadCourseFragment?.checkAll(courseCheckAll)
                    }
                }else{
                    if(downLoadCoursewareFragment != null){
                        coursewareCheckAll = !coursewareCheckAll
                        downLoadCoursewareFragment?.checkAll(coursewareCheckAll)
                    }
                }
                // Redraws the label from the flag just changed, for example "取消全选" after the first
                // tap on a tab.
                setCheckAllText()
            }
            R.id.deleteTv->{
                MobclickAgent.onEvent(this, "event178")

                if (selectPosition == 0){
                    downLoadCourseFragment?.delete()
                }else{
                    downLoadCoursewareFragment?.delete()
                }

            }
        }

    }

    override fun getContentView(): Int {
        return R.layout.activity_my_down_load
    }

}
