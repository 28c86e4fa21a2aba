/*
 * Shows a tabbed pager of lesson lists for the user's guide tag. On each resume it works out a
 * guide id, from the app user's tag or from a cached preference, and fetches that tag's tree only
 * when the id differs from the last one requested. The first tag in the reply sets the title, and
 * its id drives a second request for category records. Each record becomes a tab title plus a
 * SayLessonFragment, with one fixed tab always put in front; the pager adapter is then rebuilt and
 * the tabs get custom views styled by selection. Both requests are bound to the lifecycle and
 * deliver results on the main thread.
 */
package com.bellevex.JswApp.fragments

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import classcool_enterprise.zhixing.com.classcool_enterprise.adapter.SayPagerAdapter
import classcool_enterprise.zhixing.com.classcool_enterprise.utils.SPUtils

import com.alibaba.android.arouter.launcher.ARouter
import com.bellevex.JswApp.App
import com.bellevex.JswApp.R
import com.bellevex.JswApp.entity.requestbean.SayJsTagBean
import com.bellevex.JswApp.event.MessageEvent
import com.bellevex.JswApp.utils.ButtonUtils
import com.bellevex.JswApp.utils.ToastUtil
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.RetrofitFactory
import com.bellevex.JswApp.utils.http.exception.ApiException
import com.bellevex.JswApp.entity.RespMainTagBean
import com.bellevex.JswApp.entity.JsSayTagRespBean
import com.bellevex.JswApp.views.tabLayout.XTabLayout

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus

class SayFragment : BaseFragment() {

    /**
     * Tab titles and pages are matched by index and handed together to SayPagerAdapter, so both
     * lists must stay the same length; getjsList clears and refills both.
     */
    var tabList: MutableList<String> = java.util.ArrayList()
    var fragmentList : java.util.ArrayList<Fragment> = java.util.ArrayList()

    /**
     * Last guide id passed to getTagTreeListById; onResume compares against it to skip reloading.
     * It is set when the request starts, before any response arrives.
     */
    private var tagId = ""

    override fun getContentView(): Int {
        return R.layout.fragment_say
    }

    override fun initView() {
        // The first adapter wraps the still-empty lists; getjsList swaps in a new adapter once
        // data arrives.
        requireView().findViewById<ViewPager>(R.id.sayVp).adapter = SayPagerAdapter(childFragmentManager, fragmentList, tabList)
        requireView().findViewById<XTabLayout>(R.id.sayTab).setupWithViewPager(requireView().findViewById<ViewPager>(R.id.sayVp))
    }

    override fun initListener() {
        // The fragment is the click handler itself, so taps are routed to onClick below.
        requireView().findViewById<ImageView>(R.id.collectIv).setOnClickListener(this)
    }

    override fun initData() {

    }

    override fun initImmersionBar() {
    }

    override fun onResume() {
        super.onResume()
        // A user tag, when present, wins and is also written to the "jswApp" preferences under
        // "guideId". Without one, the last stored value is read, with an empty default that the
        // blank check below then skips.
        var guideId = if (App.instance.user_2 != null && App.instance.user_2!!.tag != null) {
            val userTag = App.instance.user_2!!.tag!!
            SPUtils.setStringPreferences(requireActivity(), "jswApp", "guideId", App.instance.user_2!!.tag)
            userTag
        } else {
            SPUtils.getStringPreference(requireActivity(), "jswApp", "guideId", "")!!
        }
        // Example: resuming twice with tag "7" loads once, because the first call sets tagId to
        // "7" and the second sees no change.
        if (guideId.isNotBlank() && guideId != tagId) {
            getTagTreeListById(guideId)
        }
        // The same event is posted from onHiddenChanged, so resuming and being shown again both
        // report the page.
        if (userVisibleHint){
            //发送tabbar切换事件
            val messageEvent = MessageEvent(51,1,null)
            EventBus.getDefault().post(messageEvent)
        }
    }


    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Covers the case where the fragment is shown by a show/hide change rather than being
        // resumed.
        if (!hidden&&userVisibleHint){
            //发送tabbar切换事件
            val messageEvent = MessageEvent(51,1,null)
            EventBus.getDefault().post(messageEvent)
        }
    }

    override fun onClick(v: View?) {
        // Rapid repeat taps are dropped, so the route cannot be opened twice.
        if (ButtonUtils.isFastDoubleClick()) {
            return
        }
        when (v?.id) {
            R.id.collectIv -> {
                ARouter.getInstance().build("/app/say/SayCollectActivity").navigation();
            }
        }
    }

    private fun getTagTreeListById(tagId: String) {
        // Stored first, so a later onResume with the same id will not start a second request.
        this.tagId = tagId
        RetrofitFactory.getFactory().createService().getTagTreeListById(tagId)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespMainTagBean>(activity) {
                    override fun onSuccess(t: RespMainTagBean?) {
                        // Only the first tag in the list is used, both for the title and for the
                        // lesson request; an empty list leaves the screen unchanged.
                        if (t != null && t.data != null && t.data != null && t.data.isNotEmpty()) {
                            requireView().findViewById<TextView>(R.id.titleTv).text = t.data[0].tagName
                            getjsList(t.data[0].id)
                        }
                    }

                    override fun onFail(e: ApiException?) {
                    }
                })
    }


    fun getjsList(tagId: String?) {
        // The tag id given here is also passed on to every SayLessonFragment built from this
        // response.
        RetrofitFactory.getFactory().createService().getjsList(SayJsTagBean("1", "-1", tagId, null))
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<JsSayTagRespBean>(activity) {
                    override fun onSuccess(t: JsSayTagRespBean?) {
                        // Only code 0 rebuilds the tabs; any other code just falls through to the
                        // toast branch.
                        if (t != null && t.code == 0) {
                            fragmentList.clear()
                            tabList.clear()
                            // Notifying with the emptied lists tells the old adapter that its
                            // pages are gone before a new adapter replaces it.
                            requireView().findViewById<ViewPager>(R.id.sayVp).adapter!!.notifyDataSetChanged()
                            if (t.data != null) {
                                if (t.data.records != null && t.data.records.isNotEmpty()) {
                                    fragmentList.clear()
                                    tabList.clear()
                                    t.data.records.forEach {
                                        tabList.add(it.name)
                                        fragmentList.add(SayLessonFragment().newInstance(it.id!!, tagId)!!)
                                    }
                                }
                            }
                            // The fixed tab and its page with id "-1" are added at index 0 even
                            // when there are no records. With three records there are four tabs,
                            // and the records shift to indexes 1 to 3.
                            tabList.add(0, "动态")
                            fragmentList.add(0, SayLessonFragment().newInstance("-1", tagId)!!)
                            requireView().findViewById<XTabLayout>(R.id.sayTab).setTabMode(XTabLayout.MODE_SCROLLABLE)
                            // A new adapter is built over the refilled lists, and the pager resets
                            // to the fixed first tab.
                            requireView().findViewById<ViewPager>(R.id.sayVp).adapter = SayPagerAdapter(childFragmentManager, fragmentList, tabList)
                            requireView().findViewById<ViewPager>(R.id.sayVp).currentItem = 0

                            // The loop expects a tab at every index of tabList and asserts each
                            // with !!. Index 0 is styled dark and bold to match currentItem 0, and
                            // the rest grey and regular.
                            for (i in 0 until tabList.size) {
                                val xTab = requireView().findViewById<XTabLayout>(R.id.sayTab).getTabAt(i)!!
                                xTab.customView = null
                                val customview = LayoutInflater.from(requireActivity()).inflate(R.layout.item_class_detail_tablayout_textview, null)
                                val tabTitleTv = customview.findViewById<TextView>(R.id.xTabTitleTv)
                                if (i == 0) {
                                    tabTitleTv.textSize = 16f;
                                    tabTitleTv.setTextColor(ContextCompat.getColor(requireActivity(), R.color.color_1A1A1A))
                                    tabTitleTv.isSingleLine = true
                                    tabTitleTv.text = xTab.text
                                    tabTitleTv.typeface = Typeface.DEFAULT_BOLD
                                } else {
                                    tabTitleTv.textSize = 16f;
                                    tabTitleTv.setTextColor(ContextCompat.getColor(requireActivity(), R.color.color_666666))
                                    tabTitleTv.text = xTab.text
                                    tabTitleTv.typeface = Typeface.DEFAULT
                                    tabTitleTv.isSingleLine = true
                                }
                                xTab.customView = customview
                            }

                            //tab的切换监听
                            requireView().findViewById<XTabLayout>(R.id.sayTab).addOnTabSelectedListener(object : XTabLayout.OnTabSelectedListener {
                                override fun onTabReselected(tab: XTabLayout.Tab?) {
                                }

                                override fun onTabUnselected(tab: XTabLayout.Tab?) {
                                    // Tabs without a custom view are left alone, since there is no
                                    // title view to restyle.
                                    if (tab != null && tab.customView != null) {
                                        val custom = tab.customView
                                        val tabTitleTv = custom!!.findViewById<TextView>(R.id.xTabTitleTv)
                                        tabTitleTv.textSize = 16f;
                                        tabTitleTv.setTextColor(ContextCompat.getColor(requireActivity(), R.color.color_666666))
                                        tabTitleTv.text = tab.text
                                        tabTitleTv.typeface = Typeface.DEFAULT
                                        tabTitleTv.isSingleLine = true
                                        tab.customView = custom
                                    }
                                }

                                override fun onTabSelected(tab: XTabLayout.Tab?) {
                                    if (tab != null && tab.customView != null) {
                                        val custom = tab.customView
                                        val tabTitleTv = custom!!.findViewById<TextView>(R.id.xTabTitleTv)
                                        tabTitleTv.textSize = 16f;
                                        tabTitleTv.setTextColor(ContextCompat.getColor(requireActivity(), R.color.color_1A1A1A))
                                        tabTitleTv.isSingleLine = true
                                        tabTitleTv.text = tab.text
                                        tabTitleTv.typeface = Typeface.DEFAULT_BOLD
                                        tab.customView = custom
                                    }
                                }
                            })
                        } else if (t != null) {
                            // A non-success reply only shows its message, and only when that
                            // message is non-blank; the current tabs stay as they are.
                            if (!t.message.isNullOrBlank()) {
                                ToastUtil.showShort(requireActivity(), t.message)
                            }
                        }
                    }

                    // Failures reach only this empty override, so the tabs from the last
                    // successful load remain.
                    override fun onFail(e: ApiException?) {
                    }

                })
    }

}
