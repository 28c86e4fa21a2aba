/*
 * Shows a paged list of courses grouped by class date, with a header row before each date, and
 * lets a signed-in user book a course or open its lesson. Refresh, load-more and the first data
 * load all go through getList, which fetches one page, adds it to allList and rebuilds list. The
 * adapter draws list and reports taps back through clickListener, which may call orderPcourse to
 * change the booking state of that same list entry. Positions index list with its header rows
 * included, so they hold only until the next rebuild.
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
import com.bellevex.JswApp.views.pinnedheader.PinnedHeaderItemDecoration
import com.bellevex.JswApp.views.smartRefreshLayout.api.RefreshLayout
import com.bellevex.JswApp.views.smartRefreshLayout.listener.OnRefreshLoadMoreListener
import com.umeng.analytics.MobclickAgent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_public_today_course.*
import java.util.ArrayList
import java.util.HashMap

class PublicTodayCourseFragment : BaseFragment(), LinearRecyclerAdapter.MyClickListener {

    /**
     * This is a member function rather than a companion one, so an existing instance is needed to
     * call it; the fragment it returns carries an empty arguments bundle.
     */
    fun newInstance(
    ): PublicTodayCourseFragment {
        val fragment = PublicTodayCourseFragment()
        val args = Bundle()
        fragment.setArguments(args)
        return fragment
    }

    private var adapter: LinearRecyclerAdapter? = null
    /**
     * Holds the last page that loaded with code 0, so a failed load-more asks for the same page
     * again; for example, after page 2 succeeds the next load-more requests page 3.
     */
    private var mPage = 1
    /**
     * Rows the adapter shows: every record from allList, with an extra title entry whenever the
     * class date changes.
     */
    var list: MutableList<RespShortMoticeBean.DataBean.RecordsBean> = ArrayList()
    /**
     * Raw records from every page loaded since the last refresh; list is always rebuilt from this.
     */
    var allList:ArrayList<RespShortMoticeBean.DataBean.RecordsBean>? = ArrayList()

    override fun initView() {
        shortNoticeRv.layoutManager = LinearLayoutManager(activity)
        shortNoticeRv.addItemDecoration(PinnedHeaderItemDecoration())
        adapter = LinearRecyclerAdapter(list, this)
        shortNoticeRv.adapter = adapter
        loadingLayout.showContent()
    }

    override fun initListener() {
        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                getList(RefreshState.REFRESH)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                getList(RefreshState.LOADMORE)
            }
        })
    }

    override fun initImmersionBar() {
    }

    override fun initData() {
        getList(RefreshState.REFRESH)
    }

    /**
     * The analytics event is sent before the login check, so it is recorded even when the user is
     * then sent to SMS login and nothing else happens.
     */
    override fun clickListener(v: View, position: Int) {
        val map = HashMap<String, String>()
        map["lesperodId"] = list[position].lesperodId ?: ""
        map["name"] = list[position].skuName
        MobclickAgent.onEvent(activity!!, "event066",map)
        if (App.instance.user_2 == null) {
            App.instance.loginType = 1
            startActivity(Intent(activity!!, SmsLoginActivity::class.java))
            return
        }
        // Each view passed here must be a TextView, or the cast throws; the branch is picked by
        // the text it shows.
        if ((v as TextView).text == "预约") { //点击预约按钮
            orderPcourse(list[position].skuId, position)
        } else if (v.text == "已预约") { //点击已预约按钮
            ToastUtil.showShort(activity!!, "您已成功预约，请准时上课哟~")
        } else { //点击课程
            if (list[position].lesperodId == null) {
                ToastUtil.showShort(activity!!, "该课时不存在")
                return
            }
            // Booking is started here, but the lesson opens after a fixed one-second delay that
            // does not wait for the booking reply; the host activity must be a ShortNoticeActivity
            // for the cast.
            if (!list[position].orderFlag) { //如果没有打开的预约的就先打开
                orderPcourse(list[position].skuId, position)
            }
            Handler().postDelayed({ (activity as ShortNoticeActivity).getLesperiod(list[position].lesperodId, list[position].skuId) }, 1000)
        }
    }

    /**
     * Once a request succeeds, REFRESH empties allList and restarts at page 1, while LOADMORE moves to the next page.
     * allList keeps every loaded page so the grouped list can be rebuilt from all of them.
     */
    private fun getList(state: RefreshState) {
        val page: Int
        if (state == RefreshState.REFRESH) {
            page = 1
        } else {
            page = mPage + 1
        }
        RetrofitFactory.getFactory().createService().appPcourseListNew("10", page.toString(), "1")
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespShortMoticeBean>(activity!!) {
                    override fun onSuccess(t: RespShortMoticeBean?) {
                        // A code of 0 advances mPage and, on refresh, clears allList even when the
                        // page has no records; list then keeps its previous rows, and the empty
                        // view is shown.
                        if (t != null && t.code == 0) {
                            mPage = page
                            if (state == RefreshState.REFRESH) allList?.clear()
                        }
                        // list is rebuilt from all pages at once, so headers are recomputed across
                        // page boundaries instead of being appended per page.
                        if (t != null && t.code == 0 && t.data != null && t.data.records != null && t.data.records.isNotEmpty()) {
                            list.clear()
                            allList?.addAll(t.data.records)
                            var date = ""
                            // 按上课日期分组，每组前插入一个标题项
                            allList!!.forEach {
                                // Records in allList are reused on every rebuild, so the flag is
                                // reset before headers are inserted again.
                                it.title = false
                                // Grouping uses characters 5 to 9 of beginLesperiod, so that
                                // string needs at least 10 characters or substring throws. Only
                                // neighbouring records are compared: keys A, A, B give header, A,
                                // A, header, B, five rows.
                                if (date != it.beginLesperiod.substring(5,10)) {
                                    date = it.beginLesperiod.substring(5,10)
                                    // A header copies the name and times of the first record in
                                    // its group.
                                    val data = RespShortMoticeBean.DataBean.RecordsBean()
                                    data.skuName = it.skuName
                                    data.title = true
                                    data.beginLesperiod = it.beginLesperiod
                                    data.endLesperiod = it.endLesperiod
                                    list.add(data)
                                }
                                list.add(it)
                            }
                            loadingLayout.showContent()
                        } else {
                            // An empty load-more page leaves the current rows showing; only a
                            // refresh switches to the empty view.
                            if (state == RefreshState.REFRESH) {
                                loadingLayout.showEmpty("老师下课了，更多课程\n点击【精品公开课】观看学习哦！")
                            }
                        }
                        // When a load-more response has data but no records, it finishes with
                        // no-more-data; a null response or null data just ends the load.
                        if (state == RefreshState.REFRESH) {
                            refreshLayout.finishRefresh()
                        } else if (t != null && t.data != null) {
                            if (t.data.records == null || t.data.records.isEmpty()) {
                                refreshLayout.finishLoadMoreWithNoMoreData()
                            } else {
                                refreshLayout.finishLoadMore()
                            }
                        } else {
                            refreshLayout.finishLoadMore()
                        }
                        // The adapter gets list whatever the outcome, including when it was not
                        // rebuilt.
                        adapter?.setData(list)
                    }

                    // A failed request leaves mPage and both lists unchanged.
                    override fun onFail(e: ApiException) {
                        if (state == RefreshState.REFRESH) {
                            refreshLayout.finishRefresh()
                            loadingLayout.showEmpty("老师下课了，更多课程\n点击【精品公开课】观看学习哦！")
                        } else {
                            refreshLayout.finishLoadMore()
                        }
                        adapter?.setData(list)
                    }
                })
    }

    //预约直播课
    private fun orderPcourse(skuId: String, position: Int) {
        // The same request serves both booking and its reverse locally: each success toggles
        // orderFlag and moves buyers by one, never below zero. position is the list index captured
        // when the tap happened.
        RetrofitFactory.getFactory().createService().orderPcourse(skuId)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespBaseInfo>(activity) {
                    override fun onSuccess(t: RespBaseInfo?) {
                        if (t != null && t.code == 0) {
                            list[position].orderFlag = !list[position].orderFlag
                            if (list[position].orderFlag) {
                                list[position].buyers = list[position].buyers + 1
                            } else {
                                if (list[position].buyers > 0) list[position].buyers = list[position].buyers - 1
                            }
                            adapter!!.notifyItemChanged(position)
                        } else {
                            // A non-zero code is shown to the user only when the response carries
                            // a message.
                            if (t != null && t.message != null) {
                                ToastUtil.showShort(activity, t.message)
                            }
                        }
                    }

                    override fun onFail(e: ApiException) {
                    }
                })
    }

    override fun onClick(v: View) {}
    /**
     * This layout supplies shortNoticeRv, refreshLayout and loadingLayout, which the code reaches
     * through the synthetic view import.
     */
    override fun getContentView(): Int {
        return R.layout.fragment_public_today_course
    }
}
