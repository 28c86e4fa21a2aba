/*
 * Lets the user pick what to download for one sku, on a two-page ViewPager holding a course
 * fragment and a courseware fragment, each created with the skuId from the intent. initData builds
 * the pages and starts a detail request. Its reply sets the title and image and, if present,
 * passes keyValJson to a second request. That request's strings are joined into keyVal and pushed
 * to both fragments through setData. The page index tracked by the page listener decides which
 * fragment the right-hand text button calls checkAll on. onResume refreshes a storage usage bar
 * and label.
 */
package com.bellevex.JswApp.activitys

import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import classcool_enterprise.zhixing.com.classcool_enterprise.adapter.PagerFragmentAdapter

import com.bellevex.JswApp.R
import com.bellevex.JswApp.entity.RespClassDetailBean
import com.bellevex.JswApp.entity.RespKeyValBean
import com.bellevex.JswApp.fragments.ChooseDownCourseFragment
import com.bellevex.JswApp.fragments.ChooseDownCourseWareFragment
import com.bellevex.JswApp.utils.ToolUtils
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.RetrofitFactory
import com.bellevex.JswApp.utils.http.exception.ApiException
import com.bellevex.JswApp.views.tabLayout.XTabLayout
import com.umeng.analytics.MobclickAgent

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.HashMap

class  ChooseCourseDownLoadActivity: BaseActivity(){
    var chooseDownCourseFragment: ChooseDownCourseFragment? = null//选择下载课程
    var chooseDownCourseWareFragment: ChooseDownCourseWareFragment? = null//选择下载课件
    private var fragmentList: MutableList<Fragment>? = null
    private var tabList= arrayOf("课程","课件")
    /**
     * Index of the visible pager page, 0 or 1. It starts at 0 to match the pager's first page and
     * changes only in onPageSelected.
     */
    private var page = 0
    /**
     * skuId and the next three fields stay empty until the requests succeed, so an early checkAll
     * passes empty strings.
     */
    var skuId = ""
    var classTitle = ""
    var classHeaderImg = ""
    var keyVal = ""

    override fun initView() {
        title= ""
        isVisibleBack(true)
    }

    override fun initData() {
        // Without a skuId extra, no fragments, adapter or request are created, and every later ?.
        // call on the fragments does nothing.
        if (intent.hasExtra("skuId")) {
            skuId = intent.getStringExtra("skuId")!!
            // The reply is delivered on the main thread, so its callback cannot run before this
            // method finishes creating the fragments it feeds.
            getDetail(skuId)
            chooseDownCourseFragment = ChooseDownCourseFragment().newInstance(skuId)
            chooseDownCourseWareFragment = ChooseDownCourseWareFragment().newInstance(skuId)
            // The order must match tabList and the page indexes used in onPageSelected and
            // onClick: 0 is the course fragment, 1 is the courseware fragment.
            fragmentList = mutableListOf(chooseDownCourseFragment!!,chooseDownCourseWareFragment!!)
            findViewById<ViewPager>(R.id.vp_downLoad).adapter = PagerFragmentAdapter(supportFragmentManager, fragmentList!! ,tabList)
            findViewById<XTabLayout>(R.id.tab_downLoad)?.setupWithViewPager(findViewById<ViewPager>(R.id.vp_downLoad))
        }
    }


    override fun initListener() {
        // The activity is the click listener for both views, so both taps go through onClick.
        findViewById<TextView>(R.id.tv_right).setOnClickListener(this)
        findViewById<FrameLayout>(R.id.downFl).setOnClickListener(this)
        findViewById<ViewPager>(R.id.vp_downLoad).addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
            // Stores the position for onClick and logs a per-page analytics event carrying the
            // skuid. Any position other than 0 or 1 logs nothing.
            override fun onPageSelected(position: Int) {
                page = position
                when (page) {
                    0 -> {
                        var map = HashMap<String, String>()
                        map["skuid"] = skuId
                        MobclickAgent.onEvent(this@ChooseCourseDownLoadActivity,"event164",map)
                    }
                    1 -> {
                        var map = HashMap<String, String>()
                        map["skuid"] = skuId
                        MobclickAgent.onEvent(this@ChooseCourseDownLoadActivity,"event165",map)
                    }
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

        })
    }
    override fun onClick(p0: View?) {
        when (p0?.id) {
            R.id.downFl -> {
                // Opens DownLoadActivity with no extras.
                startActivity(Intent(this@ChooseCourseDownLoadActivity, DownLoadActivity::class.java))
            }
            R.id.tv_right -> {
                var map = HashMap<String, String>()
                map["skuid"] = skuId
                // Logged on every tap, before the page check, even if the target fragment is null.
                MobclickAgent.onEvent(this@ChooseCourseDownLoadActivity,"event163",map)
                // For example, after swiping to the second tab, page is 1, so only the courseware
                // fragment's checkAll receives the four values.
                when(page){
                    0->{
                        chooseDownCourseFragment?.checkAll(classTitle,classHeaderImg,skuId,keyVal)
                    }
                    1->{
                        chooseDownCourseWareFragment?.checkAll(classTitle,classHeaderImg,skuId,keyVal)
                    }
                }
            }
        }
    }

    /**
     * bindToLifecycle ties the subscription to this activity. The call runs on io and its
     * callbacks on the main thread. Only code 0 changes anything: with data it fills the fields,
     * with null data it toasts any message. Other codes and failures are ignored.
     */
    private fun getDetail(skuId: String) {
        RetrofitFactory.getFactory().createService().getAppSkuDetail(skuId)
            .compose(this.bindToLifecycle<RespClassDetailBean>())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespClassDetailBean>(this) {
                override fun onSuccess(resp: RespClassDetailBean?) {
                    if (resp != null && resp.code == 0) {
                        if (resp.data != null) {
                            var detailBean = resp.data!!
                            classTitle = detailBean.skuName?:""
                            classHeaderImg = detailBean.image?:""
                            // Replaces the empty title set in initView with the sku name.
                            title = classTitle
                            var keyValJson = detailBean.keyValJson
                            // Without keyValJson, keyVal stays empty and neither fragment ever
                            // gets setData, because setData is only called from getKvTexts.
                            if (keyValJson != null) {
                                getKvTexts(keyValJson)
                            }
                        } else if (resp.message != null) {
                            toast(resp.message?:"")
                        }
                    }
                }
                override fun onFail(e: ApiException?) {
                }
            })
    }

    /**
     * Appends each returned string to keyVal with no separator. For example, ["A","B"] turns an
     * empty keyVal into "AB". The same four values then go to both fragments. An empty or null
     * list leaves the fragments untouched.
     */
    fun getKvTexts(keyValJson: String) {
        RetrofitFactory.getFactory().createService().getKvTexts(keyValJson)
            .compose(this.bindToLifecycle<RespKeyValBean>())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespKeyValBean>(this) {
                override fun onSuccess(resp: RespKeyValBean?) {
                    if (resp != null && resp.code == 0) {
                        if (resp.data != null) {
                            var bean: List<String> = resp.data!!
                            if (!bean.isNullOrEmpty()){
                                for (s in bean) {
                                    keyVal += s
                                }
                                if (chooseDownCourseFragment != null) {
                                    chooseDownCourseFragment?.setData(classTitle,classHeaderImg,skuId,keyVal)
                                }
                                if (chooseDownCourseWareFragment != null) {
                                    chooseDownCourseWareFragment?.setData(classTitle,classHeaderImg,skuId,keyVal)
                                }
                            }
                        }
                    }
                }
                override fun onFail(e: ApiException?) {
                }
            })
    }

    /**
     * Runs on every resume, so coming back from DownLoadActivity refreshes the figures. If
     * external storage is unavailable, the bar and label keep their previous state.
     */
    override fun onResume() {
        super.onResume()
        if (ToolUtils.isExternalStorageAvailable()) {
            findViewById<ProgressBar>(R.id.pb_size).setProgress(ToolUtils.getUseMemoryPercentage(this))
            findViewById<TextView>(R.id.tv_size).text = "手机容量：" + ToolUtils.getExternalMemorySize(this) +
                    "，" + "剩余容量：" + ToolUtils.getAvailableExternalMemorySize(this) +
                    "，" + "离线中心 >"
        }
    }
    /**
     * The layout must contain every view id this activity looks up.
     */
    override fun getContentView(): Int {
        return R.layout.activity_choose_download
    }
}
