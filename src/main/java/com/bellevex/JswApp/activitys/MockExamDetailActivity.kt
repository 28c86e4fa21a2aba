/*
 * Reads mockId from the intent; getMock then fetches the mock exam once, fills list with its
 * papers and may replace the title with the mock's name. list is the shared state. The response
 * handler clears and refills it in place. The row click listener reads it by position and hands
 * the paper to takeExam. A failed request shows a no-network state whose retry calls getMock
 * again.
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
import com.bellevex.JswApp.entity.MockSubjectBean
import com.bellevex.JswApp.entity.MockSubjectBean.DataBean.MockExampapersBean
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.RetrofitFactory
import com.bellevex.JswApp.utils.http.exception.ApiException

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_acts_list.*

/**
 * 模考详情 of the mock exam mockId (opened once the sign-up call answers): its papers (getMock); a
 * paper whose exam is on (examState "2") opens the exam.
 */
@Route(path = "/app/exam/mock/MockExamDetailActivity")
class MockExamDetailActivity : BaseActivity() {
    var mockId = ""
    // Only cleared and refilled, never replaced, because the adapter is constructed with this
    // instance and the click listener indexes into it.
    private val list = ArrayList<MockExampapersBean>()

    override fun getContentView(): Int = R.layout.activity_acts_list

    override fun initView() {
        isVisibleBack(true)
        // Pull-to-refresh and load-more are both off, so rows load only from initData and from the
        // no-network retry.
        refreshLayout.setEnableRefresh(false)
        refreshLayout.setEnableLoadMore(false)
        actsRv.layoutManager = LinearLayoutManager(this)
        actsRv.adapter = object : BaseRecyclerAdapter<MockExampapersBean>(list, R.layout.item_acts_text,
            AdapterView.OnItemClickListener { _, _, position, _ -> takeExam(list[position]) }) {
            override fun onBindViewHolder(holder: SmartViewHolder, model: MockExampapersBean, position: Int) {
                holder.text(R.id.actsItemTitleTv, model.examPaperTitle ?: "")
                // A missing time prints as empty, e.g. startTime null and endTime "10:00" give " -
                // 10:00".
                holder.text(R.id.actsItemInfoTv, "${model.startTime ?: ""} - ${model.endTime ?: ""}")
            }
        }
    }

    override fun initListener() {
    }

    override fun initData() {
        // A missing extra becomes "" and is still sent to getMock.
        mockId = intent.getStringExtra("mockId") ?: ""
        setTitle("模考详情")
        getMock()
    }

    private fun getMock() {
        RetrofitFactory.getFactory().createService().getMock(mockId)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<MockSubjectBean>(this) {
                override fun onSuccess(t: MockSubjectBean?) {
                    // Cleared before the checks, so a reply with a nonzero code or no data ends
                    // with no rows and the empty state, not the old rows.
                    list.clear()
                    if (t != null && t.code == 0 && t.data != null) {
                        t.data.name?.let { setTitle(it) }
                        t.data.mockExampapers?.let { list.addAll(it) }
                    }
                    actsRv.adapter?.notifyDataSetChanged()
                    if (list.isEmpty()) loadingLayout.showEmpty() else loadingLayout.showContent()
                }

                override fun onFail(e: ApiException?) {
                    // The retry runs getMock again, repeating the whole request.
                    loadingLayout.showNoNetwork { getMock() }
                }
            })
    }

    /** The exam of a paper, in the normal mock mode (0), while it is on. */
    private fun takeExam(paper: MockExampapersBean) {
        // Any other examState, null included, only shows the toast.
        if (paper.examState != "2") {
            toast("当前不在考试时间内")
            return
        }
        // Null paper fields are sent as ""; the sign-up page sends mockType 1 to this same route.
        ARouter.getInstance().build("/app/exam/mock/TakingMockExamActivity")
            .withString("startTime", paper.startTime ?: "")
            .withString("endTime", paper.endTime ?: "")
            .withString("examPaperTitle", paper.examPaperTitle ?: "")
            .withInt("mockType", 0)
            .withString("mockExamPaperId", paper.id ?: "")
            .withString("examPaperId", paper.examPaperId ?: "")
            .navigation()
    }

    override fun onClick(v: View?) {
    }
}
