/*
 * Shows a user's question records as pages in a ViewPager, with one tab per category plus a
 * leading "all records" tab. initData parses the category string into catgList and builds one
 * QuestionRecordFragment per category for the same subjectId. It then prepends the all-records
 * entry with id "0" to both lists, so page index, tab title and category stay aligned. That
 * alignment is what onPageSelected relies on when it logs the selected category to Umeng
 * analytics.
 */
package com.bellevex.JswApp.activitys

import android.view.View
import android.widget.AdapterView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import classcool_enterprise.zhixing.com.classcool_enterprise.adapter.ExamReportAdapter
import com.bellevex.JswApp.R
import com.bellevex.JswApp.entity.CatgBean
import com.bellevex.JswApp.fragments.QuestionRecordFragment
import com.bellevex.JswApp.views.MultipleStatusView
import com.bellevex.JswApp.views.tabLayout.XTabLayout
import com.umeng.analytics.MobclickAgent

/**
 * 做题记录界面
 */


class QuestionRecordActivity : BaseActivity(),  AdapterView.OnItemClickListener {
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {

    }

    private var fragmentList=ArrayList<Fragment>()
    private var subjectId=""
    private var catgList=ArrayList<CatgBean>()
    /**
     * Id given to the all-records page, matching the "0" id of the prepended CatgBean.
     */
    private var catgId="0"

    override fun initView() {
        setTitle("做题记录")
        // Passing this as listener routes back taps to onClick, which logs an event before
        // finishing.
        isVisibleBack(true,0,this)
        findViewById<MultipleStatusView>(R.id.loadingLayout).showContent()
    }

    override fun initListener() {
        //换页滚动
        findViewById<ViewPager>(R.id.recordVp).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                /**
                 * 友盟统计
                 */
                var msg=HashMap<String,String>()
                // Position indexes catgList directly, which is valid only because catgList and
                // fragmentList got the same prepended entry.
                msg.put("name",catgList.get(position).name)
                msg.put("mid",catgList.get(position).id)
                MobclickAgent.onEvent(this@QuestionRecordActivity,"event134",msg)
            }

        })
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.ll_back ->{
                MobclickAgent.onEvent(this@QuestionRecordActivity,"event133")
                finish()
            }
        }
    }

    override fun initData() {
        if (intent.hasExtra("subjectId")){
            subjectId=intent.getStringExtra("subjectId")!!
        }
        //获取全部习题种类
        if (intent.hasExtra("catgStringMap")){
            var catg=intent.getStringExtra("catgStringMap")
            CatgBean.catgStringToList(catgList,catg)

            // For an empty category list the range is empty and only the all-records page is added
            // below.
            for (i in 0..catgList.size-1){
                fragmentList.add(QuestionRecordFragment.newInstance(catgList.get(i).id,subjectId))
            }
            // Both inserts at index 0 shift every category page one slot right, keeping titles and
            // fragments paired.
            catgList.add(0,CatgBean("全部记录","0"))
            fragmentList.add(0,QuestionRecordFragment.newInstance(catgId,subjectId))

            findViewById<ViewPager>(R.id.recordVp).adapter=ExamReportAdapter(supportFragmentManager,fragmentList,catgList)
            findViewById<XTabLayout>(R.id.recordTb)?.setupWithViewPager(findViewById<ViewPager>(R.id.recordVp))
            // Counts pages including all-records: three categories give four pages and scrollable
            // tabs, two give three and fixed tabs.
            if(fragmentList.size>3)
                findViewById<XTabLayout>(R.id.recordTb).setTabMode(XTabLayout.MODE_SCROLLABLE)
            else
                findViewById<XTabLayout>(R.id.recordTb).setTabMode(XTabLayout.MODE_FIXED)
        }
    }

    override fun getContentView(): Int {
        return R.layout.activity_question_record
    }
}
