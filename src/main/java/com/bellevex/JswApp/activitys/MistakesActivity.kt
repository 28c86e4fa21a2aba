/*
 * Reads subjectId and selectCatg from the intent, requests the error exercise banks for them and
 * fills one shared list that both the adapter and its click listener read. Each response replaces
 * the whole list, then the loading layout switches to content, the empty view or a no-network view
 * whose retry calls getList again.
 */
package com.bellevex.JswApp.activitys

import android.content.Intent
import android.view.View
import android.widget.AdapterView

import androidx.recyclerview.widget.LinearLayoutManager

import com.bellevex.JswApp.R
import com.bellevex.JswApp.adapter.baseAdapter.BaseRecyclerAdapter
import com.bellevex.JswApp.adapter.baseAdapter.SmartViewHolder
import com.bellevex.JswApp.entity.RespErrorExecBankBean
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.RetrofitFactory
import com.bellevex.JswApp.utils.http.exception.ApiException

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_acts_list.*

/**
 * 我的错题 of one exam subject (ExercisesFragment's mistakesRl and category rows); selectCatg preselects a category.
 * Lists the exercise banks holding wrong questions, each opening its papers (MistakesItemActivity).
 */
class MistakesActivity : BaseActivity() {
    var subjectId = ""
    var selectCatg = ""
    var catgStringMap = ""
    // Cleared and refilled on each load; the adapter holds this same list, so notifyDataSetChanged
    // must follow every change.
    private val list = ArrayList<RespErrorExecBankBean.DataBean>()

    override fun getContentView(): Int = R.layout.activity_acts_list

    override fun initView() {
        isVisibleBack(true)
        // Refresh and load-more are turned off because the whole list arrives in one request, with
        // no paging.
        refreshLayout.setEnableRefresh(false)
        refreshLayout.setEnableLoadMore(false)
        actsRv.layoutManager = LinearLayoutManager(this)
        // The click reads list[position], so it opens the bank that row shows only while list and
        // adapter stay in step.
        actsRv.adapter = object : BaseRecyclerAdapter<RespErrorExecBankBean.DataBean>(list, R.layout.item_mistakes,
            AdapterView.OnItemClickListener { _, _, position, _ ->
                startActivity(Intent(this, MistakesItemActivity::class.java).putExtra("execBankId", list[position].execBankId))
            }) {
            override fun onBindViewHolder(holder: SmartViewHolder, model: RespErrorExecBankBean.DataBean, position: Int) {
                holder.text(R.id.tv_moduleTitle, model.execBankName ?: "")
                // number is set as the row's count text as the server sends it.
                holder.text(R.id.mistakesCountTv, model.number)
            }
        }
    }

    override fun initListener() {
    }

    override fun initData() {
        // Missing extras become "", and those empty strings are sent to listErrorExecBank as they
        // are.
        subjectId = intent.getStringExtra("subjectId") ?: ""
        selectCatg = intent.getStringExtra("selectCatg") ?: ""
        catgStringMap = intent.getStringExtra("catgStringMap") ?: ""
        setTitle("我的错题")
        getList()
    }

    // Also the retry action of the no-network view, so it repeats the request with the same
    // subjectId and selectCatg.
    private fun getList() {
        RetrofitFactory.getFactory().createService().listErrorExecBank(subjectId, selectCatg)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespErrorExecBankBean>(this) {
                override fun onSuccess(t: RespErrorExecBankBean?) {
                    // Clearing first means a non-zero code or null data leaves an empty list,
                    // which shows the empty view below.
                    list.clear()
                    if (t != null && t.code == 0) t.data?.let { list.addAll(it) }
                    actsRv.adapter?.notifyDataSetChanged()
                    if (list.isEmpty()) loadingLayout.showEmpty() else loadingLayout.showContent()
                }

                override fun onFail(e: ApiException?) {
                    // A failure keeps the list as it was and offers getList as the retry.
                    loadingLayout.showNoNetwork { getList() }
                }
            })
    }

    override fun onClick(v: View?) {
    }
}
