/*
 * Shows a paged list of points goods with pull-to-refresh and load-more. initView builds an inline
 * adapter over integralList, and initData loads the first page. The refresh and load-more
 * listeners both call getAppPointGoodsPageList, which resets or advances mPage, requests 20 items,
 * appends the results to the shared list and redraws the adapter. Tapping a row opens the goods
 * detail route, and the title bar's right action opens the exchange records screen.
 */
package com.bellevex.JswApp.activitys

import com.alibaba.android.arouter.facade.annotation.Route
import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.android.arouter.launcher.ARouter
import com.bellevex.JswApp.Glide.GlideImageLoader
import com.bellevex.JswApp.R
import com.bellevex.JswApp.adapter.baseAdapter.BaseRecyclerAdapter
import com.bellevex.JswApp.adapter.baseAdapter.SmartViewHolder
import com.bellevex.JswApp.entity.AppIntegralExchangeRespBean
import com.bellevex.JswApp.entity.RefreshState
import com.bellevex.JswApp.entity.requestbean.AppPointBean
import com.bellevex.JswApp.utils.ButtonUtils
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.RetrofitFactory
import com.bellevex.JswApp.utils.http.exception.ApiException
import com.bellevex.JswApp.views.smartRefreshLayout.api.RefreshLayout
import com.bellevex.JswApp.views.smartRefreshLayout.listener.OnRefreshLoadMoreListener

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import jp.wasabeef.glide.transformations.RoundedCornersTransformation

import kotlinx.android.synthetic.main.activity_integral_exchange.*

@Route(path = "/app/integral/IntegralExChangeActivity")
class IntegralExChangeActivity : BaseActivity() {

    // Current page number, starting at 1. Refresh resets it to 1, each load-more increments it
    // before the request, and a failed load-more rolls it back.
    var mPage = 1
    // This one list is shared by the adapter and the loader: refresh clears it, and every
    // successful page appends to it.
    private val integralList: MutableList<AppIntegralExchangeRespBean.Data.Record> = mutableListOf()
    private var integralAdapter: BaseRecyclerAdapter<AppIntegralExchangeRespBean.Data.Record>? = null

    override fun getContentView(): Int {
        return R.layout.activity_integral_exchange
    }

    override fun initView() {
        setTitle("积分兑换")
        isVisibleBack(true)
        // Passes this activity as the listener so its onClick can handle the right action under
        // R.id.tv_right.
        isVisibleRight(true, "我的兑换", this)

        integralAdapter = object : BaseRecyclerAdapter<AppIntegralExchangeRespBean.Data.Record>(
            integralList, R.layout.item_integral_exchange, null
        ) {
            override fun onBindViewHolder(holder: SmartViewHolder?, model: AppIntegralExchangeRespBean.Data.Record, position: Int) {
                // The dashed divider is visible only on the first row.
                if (position == 0) {
                    holder?.findViewById<View>(R.id.dashView)!!.visibility = View.VISIBLE
                } else {
                    holder?.findViewById<View>(R.id.dashView)!!.visibility = View.GONE
                }

                GlideImageLoader().displayRoundedCornersTransformation(
                    this@IntegralExChangeActivity,
                    holder?.findViewById<View>(R.id.ivImg) as ImageView, model.goodsImg,
                    5f, RoundedCornersTransformation.CornerType.ALL
                )
                holder?.text(R.id.tvTitle, model.goodsName ?: "")
                holder?.text(R.id.pointNumTv, model.pointNum ?: "")
                // A null exchange count falls back to "0", giving "0人已兑".
                holder?.text(R.id.exchangeTv, "${model.exchange ?: "0"}人已兑")

                // The sold-out badge shows when stock is null or blank, or parses to zero or less,
                // such as "0" or "-3". A value such as "5" hides it.
                if (model.stockNum.isNullOrBlank() || model.stockNum.toInt() <= 0) {
                    holder?.findViewById<View>(R.id.soldOutIv)!!.visibility = View.VISIBLE
                } else {
                    holder?.findViewById<View>(R.id.soldOutIv)!!.visibility = View.GONE
                }

                // The whole row opens the detail route and passes the goods id as the "id" extra.
                holder?.findViewById<View>(R.id.itemLl)!!.setOnClickListener {
                    ARouter.getInstance().build("/app/integral/IntegralPointsDetailActivity")
                        .withString("id", model.id)
                        .navigation()
                }
            }
        }
        integralRv.layoutManager = LinearLayoutManager(this)
        integralRv.adapter = integralAdapter

        // Starts in the content state. onSuccess may switch to the empty view later.
        loadingLayout.showContent()
    }

    override fun initListener() {
        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                getAppPointGoodsPageList(RefreshState.REFRESH)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                getAppPointGoodsPageList(RefreshState.LOADMORE)
            }
        })
    }

    override fun initData() {
        // The first load takes the refresh path, so it starts from page 1 on a cleared list.
        getAppPointGoodsPageList(RefreshState.REFRESH)
    }

    override fun onClick(v: View) {
        // Ignores taps that ButtonUtils reports as fast repeats.
        if (ButtonUtils.isFastDoubleClick()) {
            return
        }
        when (v.id) {
            R.id.tv_right -> {
                ARouter.getInstance().build("/app/integral/IntegralMineActivity").navigation()
            }
        }
    }

    /**
     * 获取积分商品列表
     */
    private fun getAppPointGoodsPageList(refreshState: RefreshState) {
        // Refresh clears the list and restarts at page 1. Load-more moves to the next page, so
        // after two pages mPage goes from 2 to 3.
        if (refreshState == RefreshState.REFRESH) {
            integralList.clear()
            mPage = 1
        } else {
            mPage++
        }

        // Sends page mPage with a page size of 20, runs the call on the io scheduler and handles
        // the result on the main thread. bindToLifecycle ties the subscription to this activity.
        RetrofitFactory.getFactory().createService().getAppPointGoodsPageList(
            RetrofitFactory.getBody(AppPointBean(mPage, 20))
        ).compose(bindToLifecycle()).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<AppIntegralExchangeRespBean?>(this) {
                override fun onSuccess(t: AppIntegralExchangeRespBean?) {
                    // Rows are appended only when code is 0 and records is non-empty.
                    if (t?.code == 0 && t.data != null && !t.data.records.isNullOrEmpty()) {
                        integralList.addAll(t.data.records)
                        integralAdapter!!.refresh(integralList)

                        loadingLayout.showContent()
                    } else {
                        // With no new records, the empty view appears only if nothing was loaded
                        // earlier, so an empty later page keeps the existing rows.
                        if (integralList.isNullOrEmpty()) {
                            loadingLayout.showEmpty()
                        } else {
                            loadingLayout.showContent()
                        }
                    }
                    integralAdapter!!.refresh(integralList)

                    if (refreshState == RefreshState.REFRESH) {
                        refreshLayout.finishRefresh()
                    } else {
                        // A load-more that brings no records marks the list as finished, so the
                        // layout stops offering more loads.
                        if (t?.code == 0 && t.data != null && !t.data.records.isNullOrEmpty()) {
                            refreshLayout.finishLoadMore()
                        } else {
                            refreshLayout.finishLoadMoreWithNoMoreData()
                        }
                    }
                }

                override fun onFail(e: ApiException?) {
                    integralAdapter!!.refresh(integralList)

                    if (refreshState == RefreshState.REFRESH) {
                        refreshLayout.finishRefresh()
                    } else {
                        // Undoes the increment, so the next load-more asks for the same page
                        // again.
                        mPage--
                        refreshLayout.finishLoadMore()
                    }
                }
            })
    }
}
