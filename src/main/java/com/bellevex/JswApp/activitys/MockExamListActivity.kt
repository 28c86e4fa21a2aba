/*
 * Reads the mock exam list once in initData through getList and shows each entry's title. Tapping
 * a row routes to the sign-up page with that entry's id. The rows live in list, which getList
 * clears and refills and the click listener reads by position. Errors swap in a no-network state
 * whose retry runs getList again.
 */
package com.bellevex.JswApp.activitys

import android.view.View
import android.widget.AdapterView

import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.bellevex.JswApp.R
import com.bellevex.JswApp.adapter.baseAdapter.BaseRecyclerAdapter
import com.bellevex.JswApp.adapter.baseAdapter.SmartViewHolder
import com.bellevex.JswApp.entity.RespListMock
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.RetrofitFactory
import com.bellevex.JswApp.utils.http.exception.ApiException

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_acts_list.*

/**
 * 模拟考试 list: opened when there is no current mock exam (mockId blank). Lists the mock exams
 * (getMockPopup); each opens its sign-up page.
 */
@Route(path = "/app/exam/mock/MockExamListActivity")
class MockExamListActivity : BaseActivity() {
    var mockId = ""
    private val list = ArrayList<RespListMock.Data>()

    override fun getContentView(): Int = R.layout.activity_acts_list

    override fun initView() {
        isVisibleBack(true)
        refreshLayout.setEnableRefresh(false)
        // Neither pull gesture is enabled, so the rows change only through getList.
        refreshLayout.setEnableLoadMore(false)
        actsRv.layoutManager = LinearLayoutManager(this)
        // A row with a null id still navigates, passing "" as mockId.
        actsRv.adapter = object : BaseRecyclerAdapter<RespListMock.Data>(list, R.layout.item_acts_text,
            AdapterView.OnItemClickListener { _, _, position, _ ->
                ARouter.getInstance().build("/app/exam/mock/MockExamSignActivity")
                    .withString("mockId", list[position].id ?: "").navigation()
            }) {
            override fun onBindViewHolder(holder: SmartViewHolder, model: RespListMock.Data, position: Int) {
                holder.text(R.id.actsItemTitleTv, model.title ?: "")
            }
        }
    }

    override fun initListener() {
    }

    override fun initData() {
        mockId = intent.getStringExtra("mockId") ?: ""
        setTitle("模拟考试")
        getList()
    }

    private fun getList() {
        RetrofitFactory.getFactory().createService().getMockPopup()
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespListMock>(this) {
                override fun onSuccess(t: RespListMock?) {
                    // Cleared first, so a reply whose code is not 0, or whose data is null, leaves
                    // no rows and shows the empty state.
                    list.clear()
                    if (t != null && t.code == 0) t.data?.let { list.addAll(it) }
                    actsRv.adapter?.notifyDataSetChanged()
                    // Chosen after the adapter refresh, from the list's size: zero rows show the
                    // empty state and any rows show the content.
                    if (list.isEmpty()) loadingLayout.showEmpty() else loadingLayout.showContent()
                }

                override fun onFail(e: ApiException?) {
                    // The retry re-runs the whole request from the start.
                    loadingLayout.showNoNetwork { getList() }
                }
            })
    }

    override fun onClick(v: View?) {
    }
}
