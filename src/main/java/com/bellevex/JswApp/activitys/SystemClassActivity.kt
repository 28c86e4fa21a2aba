/*
 * Course-class screen: getTab loads the project list from listSkuProject, builds one
 * SystemClassFragment per project and binds them to the ViewPager and TabLayout. Swiping pages
 * updates position, projectId and projectTitle and logs an analytics event. The right title-bar
 * button forwards these three values to SystemItemClassActivity. Until a non-empty list arrives,
 * position is 0 and the id and title are empty strings.
 */
package com.bellevex.JswApp.activitys

import com.alibaba.android.arouter.facade.annotation.Route
import android.content.Intent
import android.view.View
import android.widget.AdapterView

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import classcool_enterprise.zhixing.com.classcool_enterprise.adapter.SystemCategoryFragmentAdapter

import com.bellevex.JswApp.R
import com.bellevex.JswApp.entity.RespSystemItemBean
import com.bellevex.JswApp.fragments.SystemClassFragment
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.RetrofitFactory
import com.bellevex.JswApp.utils.http.exception.ApiException
import com.umeng.analytics.MobclickAgent

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_course_class.*

@Route(path = "/app/home/SystemClassActivity")
class SystemClassActivity : BaseActivity(), AdapterView.OnItemClickListener{
    // Index of the selected page; it starts at 0 and changes only in onPageSelected.
    private var position:Int = 0
    internal var fragmentList = ArrayList<Fragment>()
    internal val allList = mutableListOf<RespSystemItemBean.DataBean>()
    internal var projectId  = ""
    internal var projectTitle  = ""

    override fun initView() {
        title = "课程班级"
        // Both title-bar calls pass this, so their buttons are handled in onClick.
        isVisibleBack(true,0,this);
        isVisibleRight(true,R.drawable.icon_system_class_select,this);
    }

    override fun initListener() {
        courseVp.addOnPageChangeListener(object:ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(p0: Int) {
            }

            override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {
            }

            // Besides tracking the selection, each page change logs the project id as "mid" and
            // its name.
            override fun onPageSelected(p0: Int) {
                position = p0
                // Guards only the projectId update; the other reads below index allList directly.
                if(allList.size>p0){
                    projectId =  allList[p0].id
                }
                projectTitle = allList[p0].projectName
                var hashMap = HashMap<String,String>()
                hashMap.put("mid",allList[p0].id)
                hashMap.put("name",allList[p0].projectName)
                MobclickAgent.onEvent(this@SystemClassActivity, "event068", hashMap)
            }

        })
    }

    override fun initData() {
        // The tabs are requested once, when the screen starts.
        getTab()
    }

    override fun getContentView(): Int {
        return R.layout.activity_course_class
    }

    override fun onClick(p0: View?) {
        // The ids are matched as raw integers, not through R.id constants.
        when (p0?.id) {
            // title bar back button
            2131297242 -> {
                MobclickAgent.onEvent(this@SystemClassActivity, "event067")
                finish()
            }
            // title bar right button
            2131297259 -> {
                // Before the user swipes, these values are the ones that getTab set from the first
                // project.
                startActivity(Intent(this,SystemItemClassActivity::class.java).putExtra("position",position).putExtra("projectId",projectId).putExtra("projectTitle",projectTitle))
            }
        }
    }

    override fun onItemClick(p0: AdapterView<*>?, p1: View?, p2: Int, p3: Long) {
    }
    // Requests the project list, bound to this activity's lifecycle, and builds the tabs on the
    // main thread.
    private fun getTab(){
        RetrofitFactory.getFactory().createService()
            .listSkuProject()
            .compose(this.bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object :BaseObserver<RespSystemItemBean>(this){
                override fun onSuccess(examBean: RespSystemItemBean?) {
                    // A null body, a non-zero code, null data or an empty list leaves the previous
                    // tabs and state unchanged.
                    if (examBean != null && examBean.code == 0&&examBean.data!=null) {
                        if (examBean.data.isNotEmpty()) {
                            // Both lists are cleared before refilling, so a repeat load does not
                            // duplicate pages.
                            allList.clear()
                            fragmentList.clear()
                            allList.addAll(examBean.data)
                            // The first project is set by hand because onPageSelected does not
                            // fire for the page shown first.
                            projectId =  allList[0].id
                            projectTitle = allList[0].projectName
                            for (i in 0 until examBean.data.size) {
                                // Each fragment gets its project id and its index i.
                                fragmentList.add(SystemClassFragment().newInstance(examBean.data[i].id,i))
                            }
                            courseVp.adapter =
                                SystemCategoryFragmentAdapter(supportFragmentManager, fragmentList, examBean.data)
                            // The TabLayout builds its tabs from the pager's adapter, so it is set
                            // up after the adapter is assigned.
                            courseTb?.setupWithViewPager(courseVp)
                            // Example: 4 projects make the tabs scroll, while 3 or fewer keep them
                            // fixed.
                            if(examBean.data.size>3){
                                // scrollable tabs
                                courseTb.tabMode = 0
                            }else{
                                // fixed tabs
                                courseTb.tabMode = 1
                            }
                        }
                    }
                }

                // On failure the pager stays without an adapter and no tabs are shown.
                override fun onFail(e: ApiException?) {
                }

            })
    }
}
