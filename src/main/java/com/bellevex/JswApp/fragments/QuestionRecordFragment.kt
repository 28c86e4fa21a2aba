/*
 * Shows the signed-in user's exam report records as a two-column grid, filtered by a category id
 * and a subject id taken from the fragment arguments. Pull-to-refresh and load-more both go
 * through getList, which requests pages of 10 records and either replaces or extends the shared
 * list before handing it to the adapter. The list feeds both the adapter and the tap handler, so
 * grid positions index straight into it. Tapping a record logs an analytics event and opens
 * ExamReportActivity with that record's fields as extras.
 */
package com.bellevex.JswApp.fragments

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.bellevex.JswApp.R
import com.bellevex.JswApp.activitys.ExamReportActivity
import com.bellevex.JswApp.adapter.baseAdapter.BaseRecyclerAdapter
import com.bellevex.JswApp.adapter.baseAdapter.SmartViewHolder
import com.bellevex.JswApp.entity.RefreshState
import com.bellevex.JswApp.entity.RespExamReportListEntity
import com.bellevex.JswApp.utils.ButtonUtils
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.RetrofitFactory
import com.bellevex.JswApp.utils.http.exception.ApiException
import com.bellevex.JswApp.views.decoration.DividerGridItemDecoration
import com.bellevex.JswApp.views.smartRefreshLayout.api.RefreshLayout
import com.bellevex.JswApp.views.smartRefreshLayout.listener.OnRefreshLoadMoreListener
import com.umeng.analytics.MobclickAgent

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.fragment_question_record.*

class QuestionRecordFragment : BaseFragment(), AdapterView.OnItemClickListener {
    lateinit var adapter: BaseRecyclerAdapter<RespExamReportListEntity.DataBean.RecordsBean>
    // Backs both the adapter and onItemClick, and is changed only by getList; it outlives a
    // rebuilt view as long as the fragment instance lives.
    var list = arrayListOf<RespExamReportListEntity.DataBean.RecordsBean>()
    // Number of the page last requested; it starts at 1 and is reset to 1 by each refresh.
    private var mPage = 1
    private var catgId = ""
    private var subjectId = ""

    override fun getContentView(): Int {
        return R.layout.fragment_question_record
    }

    companion object {
        fun newInstance(catgId: String, subjectId: String): QuestionRecordFragment{
            val args = Bundle()
            args.putString("catgId", catgId)
            args.putString("subjectId", subjectId)
            val fragment = QuestionRecordFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun initImmersionBar() {

    }

    override fun initView() {
        if (arguments!=null) {
            // Both keys are always written by newInstance, so the non-null assertions hold for
            // fragments built through it; any other source of arguments without these keys would
            // throw here.
            subjectId = arguments?.getString("subjectId")!!
            catgId = arguments?.getString("catgId")!!
        }

        val gridLayoutManager = GridLayoutManager(context,2)
        gridLayoutManager.orientation = LinearLayoutManager.VERTICAL
        recordRv.addItemDecoration(
                DividerGridItemDecoration.Builder(context).setVerticalSpan(R.dimen.common_vew_column_padding).setColorResource(R.color.color_FFF2F6F7).setShowLastLine(false).build()
        )
        recordRv.layoutManager = gridLayoutManager

        // This fragment is passed as the item click listener, so taps arrive at onItemClick with
        // an adapter position.
        adapter = object : BaseRecyclerAdapter<RespExamReportListEntity.DataBean.RecordsBean>(list, R.layout.item_exam_report_item, this) {
            override fun onBindViewHolder(holder: SmartViewHolder?, model: RespExamReportListEntity.DataBean.RecordsBean?, position: Int) {
                holder?.text(R.id.titleTv, model!!.title)
                holder?.text(R.id.subtitleTv, model!!.subtitle)
                // Accuracy is shown as given with a percent sign appended, so 85 is shown as 85%.
                holder?.text(R.id.scoreTv, "${model!!.accuracy}" + "%")
            }
        }
        recordRv?.adapter = adapter
        // On a first build the list is empty and the empty state shows until initData's request
        // returns.
        if (list.isNotEmpty()) {
            loadingLayout.showContent()
        } else {
            loadingLayout.showEmpty()
        }
    }

    override fun initListener() {
        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener{
            override fun onRefresh(refreshlayout: RefreshLayout) {
                getList(RefreshState.REFRESH)
            }
            override fun onLoadMore(refreshlayout: RefreshLayout) {
                getList(RefreshState.LOADMORE)
            }
        })
    }

    override fun initData() {
        getList(RefreshState.REFRESH)
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val hashMap = HashMap<String, String>()
        hashMap["name"] = list[position].subtitle
        hashMap["mid"] = list[position].id
        // The event is sent before the double-click check, so a tap that is then ignored is still
        // counted.
        MobclickAgent.onEvent(activity, "event135", hashMap)

        if (ButtonUtils.isFastDoubleClick()) {
            return
        }
        var intent = Intent(activity, ExamReportActivity::class.java)
                .putExtra("reportId", list[position].id ?: "")
        intent.putExtra("subjectId", list[position].subjectId ?: "")
        intent.putExtra("relationType", list[position].relationType ?: "")
        intent.putExtra("catg", list[position].catg ?: "")
        intent.putExtra("id", list[position].relationId ?: "")
        // Records whose catg is "11" get sourceFrom "0"; every other catg, including null, gets
        // "1".
        intent.putExtra("sourceFrom", "${if (list[position].catg == "11") "0" else "1"}")
        intent.putExtra("title", list[position].subtitle ?: "")
        startActivity(intent)
    }



    private fun getList(state: RefreshState) {
        // A refresh restarts at page 1 and empties the shared list once its page arrives; a
        // load-more keeps the list and appends the next page.
        val prevPage = mPage
        if (state == RefreshState.REFRESH) {
            mPage = 1
        } else {
            mPage++
        }
        // Page number and page size go to the service as strings, here page mPage with 10 records
        // per page.
        RetrofitFactory.getFactory().createService().listUserExamPaper("$mPage", "10",catgId,subjectId)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespExamReportListEntity>(activity) {
                override fun onSuccess(t: RespExamReportListEntity?) {
                    // A response whose code is not 0 counts as no data; on a refresh that still
                    // empties the list, so the empty state shows.
                    var data: RespExamReportListEntity.DataBean? =
                        if (t?.code == 0) t.data else null
                    if (state == RefreshState.REFRESH) list.clear()
                    if (data != null && data.records?.isNotEmpty() == true)
                        list.addAll(data.records!!)
                    if (list.isNotEmpty()) {
                        loadingLayout.showContent()
                    } else {
                        loadingLayout.showEmpty()
                    }
                    adapter.refresh(list)
                    if (state == RefreshState.REFRESH) {
                        refreshLayout?.finishRefresh()
                    } else {
                        // A load-more that brings no records marks the end of data, so the layout
                        // stops offering further loads.
                        if (data?.records?.isNotEmpty() == true) {
                            refreshLayout?.finishLoadMore()
                        } else {
                            refreshLayout?.finishLoadMoreWithNoMoreData()
                        }
                    }
                }

                override fun onFail(e: ApiException?) {
                    // Rolling back the page lets a retry ask for the same page again: a load-more
                    // that failed after moving from page 2 to 3 goes back to 2, so the next
                    // load-more asks for page 3 again.
                    mPage = prevPage
                    // The list is not changed on failure, so existing records stay visible and
                    // only the refresh or load-more indicator is closed.
                    adapter.refresh(list)
                    if (state == RefreshState.REFRESH) {
                        refreshLayout?.finishRefresh()
                    } else {
                        refreshLayout?.finishLoadMore()
                    }
                }
            })
    }

    override fun onClick(v: View) {

    }

}
