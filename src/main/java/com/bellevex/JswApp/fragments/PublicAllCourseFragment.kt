/*
 * Shows a paged list of public course records grouped under date title rows, with pull-to-refresh
 * and load-more, and handles taps on each row's button. getList fetches a page, adds its records
 * to allList, then rebuilds list by inserting a title row wherever the date key changes, and
 * passes list to the adapter. mPage, allList and list are shared state across calls, and mPage is
 * rolled back when a request fails or returns no data. Tapping a button logs an analytics event
 * and sends users who are not logged in to the SMS login screen. Otherwise it books through
 * orderPcourse, which flips the row's booked flag and adjusts its buyer count, or asks the host
 * ShortNoticeActivity for the lesson period.
 */
package com.bellevex.JswApp.fragments

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.bellevex.JswApp.App
import com.bellevex.JswApp.R
import com.bellevex.JswApp.activitys.ShortNoticeActivity
import com.bellevex.JswApp.activitys.SmsLoginActivity
import com.bellevex.JswApp.adapter.LinearRecyclerAdapter
import com.bellevex.JswApp.entity.RefreshState
import com.bellevex.JswApp.entity.RespBaseInfo
import com.bellevex.JswApp.entity.RespShortMoticeBean
import com.bellevex.JswApp.utils.ToastUtil
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.RetrofitFactory
import com.bellevex.JswApp.utils.http.exception.ApiException
import com.bellevex.JswApp.views.MultipleStatusView
import com.bellevex.JswApp.views.pinnedheader.PinnedHeaderItemDecoration
import com.bellevex.JswApp.views.pinnedheader.PinnedHeaderRecyclerView
import com.bellevex.JswApp.views.smartRefreshLayout.SmartRefreshLayout
import com.bellevex.JswApp.views.smartRefreshLayout.api.RefreshLayout
import com.bellevex.JswApp.views.smartRefreshLayout.listener.OnRefreshLoadMoreListener
import com.umeng.analytics.MobclickAgent

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList
import java.util.HashMap

class PublicAllCourseFragment : BaseFragment(), LinearRecyclerAdapter.MyClickListener {

    /**
     * Page number of the last loaded page; getList resets it to 1 on refresh and increments it on
     * load-more.
     */
    private var mPage = 1
    /**
     * Display list given to the adapter, holding the inserted title rows as well as the records,
     * so adapter positions index into it.
     */
    var list: MutableList<RespShortMoticeBean.DataBean.RecordsBean> = ArrayList()
    /**
     * Every record fetched since the last successful refresh, without title rows; list is rebuilt
     * from it after each page.
     */
    var allList: ArrayList<RespShortMoticeBean.DataBean.RecordsBean>? = ArrayList()
    var adapter: LinearRecyclerAdapter? = null

    /**
     * Called on an instance, this returns a separate new fragment with an empty arguments bundle.
     */
    fun newInstance(): PublicAllCourseFragment {
        val fragment = PublicAllCourseFragment()
        val bundle = Bundle()
        fragment.arguments = bundle
        return fragment
    }

    override fun getContentView() = R.layout.fragment_public_today_course

    override fun initImmersionBar() {

    }

    override fun initView() {
        requireView().findViewById<PinnedHeaderRecyclerView>(R.id.shortNoticeRv).layoutManager = LinearLayoutManager(activity)
        requireView().findViewById<PinnedHeaderRecyclerView>(R.id.shortNoticeRv).addItemDecoration(PinnedHeaderItemDecoration())
        // The adapter is built with the same list object that getList later clears and refills.
        adapter = LinearRecyclerAdapter(list, this)
        requireView().findViewById<PinnedHeaderRecyclerView>(R.id.shortNoticeRv).adapter = adapter
        requireView().findViewById<MultipleStatusView>(R.id.loadingLayout).showContent()

    }

    override fun initListener() {
        // Both gestures go through getList, which decides between resetting and advancing the
        // page.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                getList(RefreshState.REFRESH)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                getList(RefreshState.LOADMORE)
            }
        })

    }

    override fun initData() {
        getList(RefreshState.REFRESH)
    }

    override fun onClick(v: View?) {
    }


    override fun clickListener(v: View?, position: Int) {

        // A null lesperodId is logged as an empty string so the event map has no null values.
        var map = HashMap<String, String>()
        map.put("lesperodId", list.get(position).lesperodId ?: "")
        map.put("name", list.get(position).skuName)
        MobclickAgent.onEvent(requireActivity(), "event066", map)


        // With no user_2, loginType is set to 1 and the login screen opens instead of any booking.
        if (App.getInstance().user_2 == null) {
            App.getInstance().loginType = 1
            startActivity(Intent(requireActivity(), SmsLoginActivity::class.java))
            return
        }
        // v is cast to TextView, and its label text decides which path runs.
        val tv = v as TextView
        if (tv.text == "预约") {
            orderPcourse(list.get(position).skuId, position)
        } else if (tv.text == "已预约") {
            ToastUtil.showShort(requireActivity(), "您已成功预约，请准时上课哟~")
            return
        } else {
            // For any other label, a null lesperodId shows a toast and stops before booking or the
            // delayed call.
            if (list.get(position).lesperodId == null) {
                ToastUtil.showShort(requireActivity(), "该课时不存在")
                return
            }
            if (!list.get(position).isOrderFlag) {
                orderPcourse(list.get(position).skuId, position)
            }
            // After 1000 ms the host activity is cast to ShortNoticeActivity. The position is read
            // from list when the runnable runs.
            Handler().postDelayed(Runnable {
                (requireActivity() as ShortNoticeActivity).getLesperiod(list.get(position).lesperodId, list.get(position).skuId)
            }, 1000)

        }
    }


    private fun getList(state: RefreshState) {
        // Saved so a failed or empty response can restore the page. For example, load-more from
        // page 2 moves to 3, and a null data result sets it back to 2.
        val prevPage = mPage
        if (state == RefreshState.REFRESH) {
            mPage = 1
        } else {
            mPage++
        }

        // The request is bound to the fragment lifecycle, runs on the io scheduler and delivers
        // results on the main thread.
        RetrofitFactory.getFactory().createService().appPcourseListNew("10", mPage.toString(), "2").compose(bindToLifecycle()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : BaseObserver<RespShortMoticeBean>(requireActivity()) {
            override fun onSuccess(response: RespShortMoticeBean?) {
                // Only a response that carries data clears allList on refresh, so a refresh that
                // returns no data keeps the earlier records.
                if (response?.data == null) {
                    mPage = prevPage
                } else if (state == RefreshState.REFRESH) {
                    allList?.clear()
                }
                // list is rebuilt only when records are non-empty. Otherwise it keeps its current
                // contents.
                if (response != null && response.code == 0 && response.data != null && response.data.records != null && response.data.records.isNotEmpty()) {
                    list.clear()
                    allList?.addAll(response.data.records)
                    // Insert a title item whenever the date part of beginLesperiod changes
                    var time = ""
                    // Rebuilding from all of allList keeps title rows consistent across pages. For
                    // example, records A and B with the same key and C with a different key give
                    // title(A), A, B, title(C), C.
                    for (i in allList!!) {
                        i.isTitle = false
                        // The key is the characters at indexes 5 to 9 of beginLesperiod, so a
                        // string shorter than 10 characters throws.
                        if (time != i.beginLesperiod.substring(5, 10)) {
                            time = i.beginLesperiod.substring(5, 10);
                            // The title row copies skuName and both period strings from the first
                            // record of its group.
                            var bean = RespShortMoticeBean.DataBean.RecordsBean()
                            bean.skuName = i.skuName
                            bean.isTitle = true
                            bean.beginLesperiod = i.beginLesperiod
                            bean.endLesperiod = i.endLesperiod
                            list.add(bean)
                        }
                        list.add(i)
                    }
                    requireView().findViewById<MultipleStatusView>(R.id.loadingLayout).showContent()
                } else {
                    if (state == RefreshState.REFRESH) {
                        // The empty view is shown only on refresh. An empty load-more leaves the
                        // existing content visible.
                        requireView().findViewById<MultipleStatusView>(R.id.loadingLayout).showEmpty("本期精品课程结束啦，\n下期正在赶来哦！尽情期待！")
                    }
                }



                // 判断刷新状态
                if (state == RefreshState.REFRESH) {
                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                } else {
                    if (response == null || response.data == null) {
                        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                    } else {
                        if (response.data.records == null || response.data.records.isEmpty()) {
                            // A load-more that returns data with no records marks the end, which
                            // stops further load-more.
                            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMoreWithNoMoreData()
                        } else {
                            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                        }
                    }
                }
                adapter?.setData(list)
            }

            override fun onFail(e: ApiException?) {
                // A failure always restores the page, so the next load-more asks for the same page
                // again.
                mPage = prevPage
                if (state == RefreshState.REFRESH) {
                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                    requireView().findViewById<MultipleStatusView>(R.id.loadingLayout).showEmpty("本期精品课程结束啦，\n下期正在赶来哦！尽情期待！")
                } else {
                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                }
                adapter?.setData(list)
            }

        })
    }


    private fun orderPcourse(skuId: String, position: Int) {
        RetrofitFactory.getFactory().createService().orderPcourse(skuId).compose(bindToLifecycle()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : BaseObserver<RespBaseInfo>(activity) {
            override fun onSuccess(response: RespBaseInfo?) {
                if (response != null && response.code == 0) {
                    // On success the booked flag flips. Booking raises buyers, for example from 3
                    // to 4, and unbooking lowers it but never below 0.
                    list[position].isOrderFlag = !list[position].isOrderFlag
                    if (list[position].isOrderFlag) {
                        list[position].buyers = list[position].buyers + 1
                    } else {
                        if (list[position].buyers > 0) {
                            list[position].buyers = list[position].buyers - 1
                        }
                    }
                    // Only the changed row is redrawn, using the position that was captured when
                    // the row was tapped.
                    adapter!!.notifyItemChanged(position)
                } else {
                    if (response != null && response.message != null) {
                        ToastUtil.showShort(activity, response.message)
                    }
                }
            }

            override fun onFail(e: ApiException?) {
            }
        })
    }
}
