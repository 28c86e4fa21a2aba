/*
 * Lists the user's invoice applications with pull-to-refresh and load-more. Both gestures and
 * initData call getList, which keeps mPage and the shared list in step with the pages fetched and
 * hands the list to the adapter. A tapped row passes its whole record as the invoiceBean extra to
 * the query screen that its invoiceType picks.
 */
package com.bellevex.JswApp.activitys

import android.content.Intent
import android.view.View
import android.widget.AdapterView

import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.android.arouter.facade.annotation.Route
import com.bellevex.JswApp.R
import com.bellevex.JswApp.adapter.baseAdapter.BaseRecyclerAdapter
import com.bellevex.JswApp.adapter.baseAdapter.SmartViewHolder
import com.bellevex.JswApp.entity.InvoiceHistoryBean
import com.bellevex.JswApp.entity.RefreshState
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.RetrofitFactory
import com.bellevex.JswApp.utils.http.exception.ApiException
import com.bellevex.JswApp.views.smartRefreshLayout.api.RefreshLayout
import com.bellevex.JswApp.views.smartRefreshLayout.listener.OnRefreshLoadMoreListener

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_acts_list.*

/**
 * 开票历史 (MyOrderListActivity's invoiceHistoryIv; the invoice forms open it after a submission
 * with successTag): the user's invoices, ten a page. A row opens its record in
 * InvoiceQueryPersonalActivity (invoiceType 1, the electronic personal invoice) or
 * InvoiceQueryEnterpriseActivity (2, the paper enterprise invoice).
 */
@Route(path = "/app/invoice/InvoiceHistoryActivity")
class InvoiceHistoryActivity : BaseActivity() {
    // This is non-zero only when the opening intent carries successTag, and it triggers the
    // one-time toast in initData.
    var successTag = 0
    // The adapter holds this same list, so every change to it is followed by
    // adapter.refresh(list).
    var list: MutableList<InvoiceHistoryBean.DataBean.RecordsBean> = ArrayList()
    var adapter: BaseRecyclerAdapter<InvoiceHistoryBean.DataBean.RecordsBean>? = null
    // This is the page most recently requested, counted from 1. getList moves it before the
    // request and steps it back if a load-more fails.
    private var mPage = 1

    override fun getContentView(): Int = R.layout.activity_acts_list

    override fun initView() {
        setTitle("开票历史")
        isVisibleBack(true)
        actsRv.layoutManager = LinearLayoutManager(this)
        // Any invoiceType other than 2, including 1 or null, opens the personal query screen.
        adapter = object : BaseRecyclerAdapter<InvoiceHistoryBean.DataBean.RecordsBean>(list, R.layout.item_acts_text,
            AdapterView.OnItemClickListener { _, _, position, _ ->
                val query = if (list[position].invoiceType == 2) InvoiceQueryEnterpriseActivity::class.java
                else InvoiceQueryPersonalActivity::class.java
                startActivity(Intent(this, query).putExtra("invoiceBean", list[position]))
            }) {
            override fun onBindViewHolder(holder: SmartViewHolder, model: InvoiceHistoryBean.DataBean.RecordsBean?, position: Int) {
                // A row reads, for example, "Name  ￥100.00"; a missing name or amount leaves that
                // part empty.
                holder.text(R.id.actsItemTitleTv, "${model?.invoiceCustName ?: ""}  ￥${model?.invoiceAmt ?: ""}")
                holder.text(R.id.actsItemInfoTv,
                    (if (model?.invoiceType == 2) "纸质发票  " else "电子发票  ") + (model?.invoiceCategory ?: ""))
            }
        }
        actsRv.adapter = adapter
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

    override fun initData() {
        successTag = intent.getIntExtra("successTag", 0)
        // A form that has just sent an invoice opens this screen with its successTag.
        if (successTag != 0) toast("开票申请已提交")
        getList(RefreshState.REFRESH)
    }

    override fun onClick(v: View?) {
    }

    private fun getList(state: RefreshState) {
        // A refresh restarts at page 1. After pages 1 and 2 have loaded, a load-more asks for page
        // 3.
        mPage = if (state == RefreshState.REFRESH) 1 else mPage + 1
        RetrofitFactory.getFactory().createService().getUserInvoiceListPage("10", mPage.toString())
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<InvoiceHistoryBean>(this) {
                override fun onSuccess(t: InvoiceHistoryBean?) {
                    if (t != null && t.code == 0) {
                        // The list is cleared only once a refresh has succeeded, so a refused
                        // refresh keeps the rows already in the list.
                        if (state == RefreshState.REFRESH) list.clear()
                        val records = t.data?.records ?: ArrayList()
                        list.addAll(records)
                        // Load-more stays on only after a full page. A page of 7 records turns it
                        // off; a page of exactly 10 leaves it on, and the next load, returning 0
                        // records, then turns it off.
                        refreshLayout.setEnableLoadMore(records.size >= 10)
                        adapter?.refresh(list)
                        if (list.isEmpty()) loadingLayout.showEmpty("暂无开票记录") else loadingLayout.showContent()
                    } else {
                        t?.message?.let { toast(it) }
                        // The failed page number is given back, so the next load-more asks for
                        // that page again. A refresh needs no undo because it always resets to 1.
                        if (state != RefreshState.REFRESH) mPage--
                    }
                    // This ends whichever indicator this call's state started.
                    if (state == RefreshState.REFRESH) refreshLayout.finishRefresh() else refreshLayout.finishLoadMore()
                }

                override fun onFail(e: ApiException?) {
                    // A failed refresh shows the empty message; a failed load-more only rewinds
                    // mPage.
                    if (state == RefreshState.REFRESH) {
                        loadingLayout.showEmpty("暂无开票记录")
                        refreshLayout.finishRefresh()
                    } else {
                        mPage--
                        refreshLayout.finishLoadMore()
                    }
                }
            })
    }
}
