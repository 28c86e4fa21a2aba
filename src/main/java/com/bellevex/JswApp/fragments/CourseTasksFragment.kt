/*
 * Shows a course's task list in a paged, pull-to-refresh list. setData must run after the view
 * exists. It stores the sku and purchase state, picks courseType from spuType, shows the notice,
 * enables refresh and load-more, attaches the matching adapter and fetches the first page. The
 * grouped adapter is used when courseType is 0 and the flat specialAdapter when it is 1. Both
 * adapters read the same `list`, which getData or getSpecial fills 50 records per page while mPage
 * tracks the page number. Tapping a task only shows a toast, chosen from buyFlag and spuType.
 */
package com.bellevex.JswApp.fragments

import android.view.View
import android.widget.AdapterView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter
import com.donkingliang.groupedadapter.widget.StickyHeaderLayout
import com.bellevex.JswApp.R
import com.bellevex.JswApp.adapter.GroupCourseTaskAdapter
import com.bellevex.JswApp.adapter.baseAdapter.BaseRecyclerAdapter
import com.bellevex.JswApp.adapter.baseAdapter.SmartViewHolder
import com.bellevex.JswApp.entity.RefreshState
import com.bellevex.JswApp.entity.RespCourseTaskBean
import com.bellevex.JswApp.utils.ToastUtil
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.RetrofitFactory
import com.bellevex.JswApp.utils.http.exception.ApiException
import com.bellevex.JswApp.views.MultipleStatusView
import com.bellevex.JswApp.views.smartRefreshLayout.SmartRefreshLayout
import com.bellevex.JswApp.views.smartRefreshLayout.api.RefreshLayout
import com.bellevex.JswApp.views.smartRefreshLayout.listener.OnRefreshLoadMoreListener
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Also acts as the grouped adapter's listener, so child taps in the grouped list arrive at
 * clickItem.
 */
class CourseTasksFragment : BaseFragment(), GroupCourseTaskAdapter.OnClassGroupAdapterListener {
    /**
     * Used when courseType is 0. It is built in initView but only attached to the RecyclerView by
     * setData.
     */
    var groupAdapter: GroupCourseTaskAdapter? = null
    /**
     * Used when courseType is 1. Its rows come from the same `list` as groupAdapter.
     */
    var specialAdapter: BaseRecyclerAdapter<RespCourseTaskBean.DataBean.RecordsBean>? = null
    /**
     * Page number sent with each request. It is reset to 1 on refresh and incremented before each
     * load-more request.
     */
    private var mPage = 1
    /**
     * Shared backing data for both adapters. A refresh replaces its contents and a load-more
     * appends to it.
     */
    var list = ArrayList<RespCourseTaskBean.DataBean.RecordsBean>()
    private var buyFlag = false
    private var skuId: String = ""
    private var spuType: String = ""
    /**
     * 0 selects the grouped list and getData; 1 selects the flat list and getSpecial. It is set
     * only by setData.
     */
    private var courseType = 0

    override fun getContentView(): Int {
        return R.layout.fragment_course_tasks
    }

    override fun initData() {
    }

    override fun initView() {
        // Refresh and load-more stay off until setData supplies a skuId and turns them on.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)!!.setEnableRefresh(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)!!.setEnableLoadMore(false)
        val manager = LinearLayoutManager(this.activity)
        requireView().findViewById<RecyclerView>(R.id.rv_courseTasks)!!.setLayoutManager(manager)
        requireView().findViewById<RecyclerView>(R.id.rv_courseTasks)!!.setHasFixedSize(true)
        requireView().findViewById<StickyHeaderLayout>(R.id.stickyHl)!!.setSticky(true);
        this.groupAdapter = GroupCourseTaskAdapter(this.activity, this.list, this)
        // A header tap collapses its group if that group is open. Otherwise it opens the group
        // through expandGroupCloseOther.
        this.groupAdapter!!.setOnHeaderClickListener(GroupedRecyclerViewAdapter.OnHeaderClickListener { adapter, holder, groupPosition ->
            val groupedAdapter = adapter as GroupCourseTaskAdapter
            if (groupedAdapter.isExpand(groupPosition)) groupedAdapter.collapseGroup(
                groupPosition
            )
            else groupedAdapter.expandGroupCloseOther(groupPosition)
        })
        this.specialAdapter = object : BaseRecyclerAdapter<RespCourseTaskBean.DataBean.RecordsBean>(
            list,
            R.layout.item_class_task_group_list_item,
            AdapterView.OnItemClickListener { parent, view, position, id ->
                if (buyFlag && spuType !="12") {
                    ToastUtil.showShort(activity,"进入班级后进行课程的观看")
                }else{
                    ToastUtil.showShort(activity,"购买课程后即可观看")
                }
            }) {
            override fun onBindViewHolder(
                holder: SmartViewHolder?,
                model: RespCourseTaskBean.DataBean.RecordsBean?,
                position: Int
            ) {
                holder?.text(R.id.tv_classTaskTitle, model!!.name ?: "")

                // The divider is shown only on the last row, measured against the shared list's
                // current size.
                if (position == this@CourseTasksFragment.list.size - 1) {
                    holder?.findViewById<View>(R.id.bottomLine)!!.visibility = View.VISIBLE
                } else {
                    holder?.findViewById<View>(R.id.bottomLine)!!.visibility = View.GONE
                }

                // Type "2" rows hide the time and always use icon_fdaehgj. Other rows show
                // beginDate and use icon_retrgfs only when status is "20".
                if (model!!.type == "2") {
                    holder?.findViewById<TextView>(R.id.tv_classTaskTime)!!.visibility = View.GONE
                    holder.image(R.id.status, R.drawable.icon_fdaehgj)
                } else {
                    holder?.text(R.id.tv_classTaskTime, model.beginDate ?: "")
                    holder?.findViewById<TextView>(R.id.tv_classTaskTime)!!.visibility =
                        View.VISIBLE
                    if (model.status != null && model.status == "20") {
                        holder.image(R.id.status, R.drawable.icon_retrgfs)
                    }else{
                        holder.image(R.id.status, R.drawable.icon_fdaehgj)
                    }
                }
            }
        }
        requireView().findViewById<MultipleStatusView>(R.id.loadingLayout)!!.showContent()
    }

    override fun initListener() {
        // The listener uses courseType to route each gesture to the fetch that feeds the attached
        // adapter.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)!!.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
                override fun onRefresh(refreshlayout: RefreshLayout) {
                    if (courseType == 0) {
                        getData(RefreshState.REFRESH)
                    } else {
                        getSpecial(RefreshState.REFRESH)
                    }
                }

                override fun onLoadMore(refreshlayout: RefreshLayout) {
                    if (courseType == 0) {
                        getData(RefreshState.LOADMORE)
                    } else {
                        getSpecial(RefreshState.LOADMORE)
                    }
                }
            })
    }


    override fun onClick(v: View?) {
    }

    private fun getData(state: RefreshState) {
        // Example: a refresh requests page 1, and the next load-more increments mPage and requests
        // page 2, each with a page size of 50.
        if (state == RefreshState.REFRESH) mPage = 1
        else mPage++
        RetrofitFactory.getFactory().createService().listCourse(
            mPage.toString(),
            "50",
            skuId,
            "0",
        ).compose(this.bindToLifecycle<Any>()).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(object :
                BaseObserver<RespCourseTaskBean?>(this.activity) {
                override fun onSuccess(t: RespCourseTaskBean?) {
                    if (t != null) {
                        if (t.code == 0) {
                            // The list changes only when records are non-empty. A refresh clears
                            // the list first, while a load-more appends to what is already there.
                            if (t.data != null && t.data.records != null && !t.data.records.isEmpty()) {
                                if (state == RefreshState.REFRESH) {
                                    this@CourseTasksFragment.list.clear()
                                    this@CourseTasksFragment.list.addAll(t.data.records)
                                }else{
                                    this@CourseTasksFragment.list.addAll(t.data.records)
                                }
                                groupAdapter!!.notifyDataSetChanged()
                                requireView().findViewById<MultipleStatusView>(R.id.loadingLayout)!!.showContent()
                            } else if (state == RefreshState.REFRESH) {
                                requireView().findViewById<MultipleStatusView>(R.id.loadingLayout)!!
                                    .showEmpty()
                            }
                        } else {
                            if (state == RefreshState.REFRESH) {
                                requireView().findViewById<MultipleStatusView>(R.id.loadingLayout)!!
                                    .showEmpty()
                            }
                            if (t.message != null) {
                                ToastUtil.showShort(this@CourseTasksFragment.activity, t.message)
                            }
                        }
                    }

                    // A refresh always ends the refresh animation. A load-more that gets data with
                    // null or empty records is marked as having no more data. Any other load-more,
                    // including a null reply or a non-zero code, simply ends the load.
                    if (state == RefreshState.REFRESH) {
                        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)!!
                            .finishRefresh()
                    } else if (t != null && t.data != null && (t.data.records == null || t.data.records.isEmpty())) {
                        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)!!
                            .finishLoadMoreWithNoMoreData()
                    } else {
                        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)!!
                            .finishLoadMore()
                    }
                }

                // A failed refresh shows the empty state. A failed load-more keeps the rows
                // already loaded and only ends the loading indicator.
                override fun onFail(e: ApiException) {
                    if (state == RefreshState.REFRESH) {
                        requireView().findViewById<MultipleStatusView>(R.id.loadingLayout)!!
                            .showEmpty()
                        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)!!
                            .finishRefresh()
                    } else {
                        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)!!
                            .finishLoadMore()
                    }
                }
            })
    }

    /**
     * Follows the same paging and state rules as getData, but calls listLesperiodSpecial without
     * the extra "0" argument and refreshes specialAdapter instead of groupAdapter.
     */
    private fun getSpecial(state: RefreshState) {
        if (state == RefreshState.REFRESH) mPage = 1
        else mPage++

        RetrofitFactory.getFactory().createService().listLesperiodSpecial(
            mPage.toString(),
            "50",
            skuId
        ).compose(this.bindToLifecycle<Any>()).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(object :
                BaseObserver<RespCourseTaskBean>(this.activity) {
                override fun onSuccess(t: RespCourseTaskBean?) {
                    if (t != null) {
                        if (t.code == 0) {
                            if (t.data != null && t.data.records != null && !t.data.records.isEmpty()) {
                                if (state == RefreshState.REFRESH) {
                                    this@CourseTasksFragment.list.clear()
                                    this@CourseTasksFragment.list.addAll(t.data.records)
                                }else{
                                    this@CourseTasksFragment.list.addAll(t.data.records)
                                }
                                // The adapter receives the shared list itself after it has been
                                // cleared or extended.
                                specialAdapter?.refresh(list)
                                requireView().findViewById<MultipleStatusView>(R.id.loadingLayout)!!.showContent()
                            } else if (state == RefreshState.REFRESH) {
                                requireView().findViewById<MultipleStatusView>(R.id.loadingLayout)!!.showEmpty()
                            }
                        } else {
                            if (state == RefreshState.REFRESH) {
                                requireView().findViewById<MultipleStatusView>(R.id.loadingLayout)!!.showEmpty()
                            }
                            if (t.message != null) {
                                ToastUtil.showShort(this@CourseTasksFragment.activity, t.message)
                            }
                        }
                    }

                    // Ends the refresh or load-more using the same rules as getData.
                    if (state == RefreshState.REFRESH) {
                        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)!!.finishRefresh()
                    } else if (t != null && t.data != null && (t.data.records == null || t.data.records.isEmpty())) {
                        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)!!.finishLoadMoreWithNoMoreData()
                    } else {
                        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)!!.finishLoadMore()
                    }
                }

                // Failure handling matches getData: an empty state on refresh, otherwise just the
                // end of the load.
                override fun onFail(e: ApiException) {
                    if (state == RefreshState.REFRESH) {
                        requireView().findViewById<MultipleStatusView>(R.id.loadingLayout)!!.showEmpty()
                        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)!!.finishRefresh()
                    } else
                        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)!!.finishLoadMore()
                }
            })
    }

    /**
     * Calls requireView, so it must run only after the fragment's view has been created. Example:
     * spuType "2" or "8" gives courseType 1, and any other value such as "12" gives 0.
     */
    fun setData(skuId: String, buyFlag: Boolean, notice: String, startTime: String, spuType:String) {
        this.skuId = skuId
        this.buyFlag = buyFlag
        this.spuType = spuType
        val specialFlag  = "2" == spuType
        val specialFlag1  = "8" == spuType
        if(specialFlag){
            courseType = 1
        } else if(specialFlag1){
            courseType = 1
        }
        else{
            courseType = 0
        }
        // The notice bar is shown only for a non-empty notice, and its time text is set to blank.
        if (notice.isNotEmpty()) {
            requireView().findViewById<RelativeLayout>(R.id.noticeRl)!!.visibility = View.VISIBLE
            val noticeTitleTv: TextView =
                requireView().findViewById<TextView>(R.id.noticeTitleTv)!!
            noticeTitleTv.text = notice
            val noticeTimeTv: TextView =
                requireView().findViewById<TextView>(R.id.noticeTimeTv)!!
            noticeTimeTv.text = ""
        } else {
            requireView().findViewById<RelativeLayout>(R.id.noticeRl)!!.visibility = View.GONE
        }
        // Enables the gestures that initView turned off now that a skuId is known.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)!!.setEnableRefresh(true)
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)!!.setEnableLoadMore(true)
        // The adapter is attached before the first fetch, so the reply's notify or refresh call
        // lands on the visible list.
        if (courseType == 0) {
            requireView().findViewById<RecyclerView>(R.id.rv_courseTasks)!!.setAdapter(groupAdapter)
            getData(RefreshState.REFRESH)
        }else{
            requireView().findViewById<RecyclerView>(R.id.rv_courseTasks)!!.setAdapter(specialAdapter)
            getSpecial(RefreshState.REFRESH)
        }
    }

    /**
     * Applies the same toast rule to grouped-child taps as the specialAdapter click handler does
     * for flat rows.
     */
    override fun clickItem(groupPosition: Int, childPosition: Int) {
        if (buyFlag && spuType !="12") {
            ToastUtil.showShort(this.activity,"进入班级后进行课程的观看")
        }else{
            ToastUtil.showShort(this.activity,"购买课程后即可观看")
        }
    }

    override fun initImmersionBar() {

    }
}
