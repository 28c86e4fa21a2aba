/*
 * Fetches the first page of the user's points exchanges and shows each item's goods name and
 * points in a PlainListAdapter. A tapped item opens its detail screen through an ARouter route,
 * keyed by the record id. A reply with a non-zero code and a failed request both end in
 * show(null).
 */
package com.bellevex.JswApp.fragments

import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.bellevex.JswApp.R
import com.bellevex.JswApp.adapter.PlainListAdapter
import com.bellevex.JswApp.entity.AppIntegralExchangeRespBean
import com.bellevex.JswApp.entity.requestbean.AppPointBean
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.RetrofitFactory
import com.bellevex.JswApp.utils.http.exception.ApiException
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 我的兑换 page of IntegralMineActivity: the goods the user exchanged points for; one opens its
 * detail (IntegralPointsDetailActivity).
 */
class IntegralMineFragment : BaseFragment() {

    private var adapter: PlainListAdapter<AppIntegralExchangeRespBean.Data.Record>? = null

    fun newInstance(): IntegralMineFragment {
        return IntegralMineFragment()
    }

    override fun getContentView(): Int {
        return R.layout.fragment_plain_list
    }

    override fun initView() {
        // The second lambda handles item taps, passing the tapped record's id as "id" to the
        // detail route. pointNum 20 gives the subtitle "20积分".
        adapter = PlainListAdapter(requireView(), { it.goodsName to "${it.pointNum ?: ""}积分" }) {
            ARouter.getInstance().build("/app/integral/IntegralPointsDetailActivity")
                .withString("id", it.id)
                .navigation()
        }
    }

    override fun initListener() {
    }

    override fun initData() {
        // Requests page 1 with 20 records only, so later exchanges are not listed.
        RetrofitFactory.getFactory().createService()
            .getAppPointExchangePageList(RetrofitFactory.getBody(AppPointBean(1, 20)))
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<AppIntegralExchangeRespBean>(activity) {
                override fun onSuccess(t: AppIntegralExchangeRespBean?) {
                    // Both a null record list and a non-zero code go to show(null), the same as a
                    // failure.
                    adapter?.show(if (t?.code == 0) t.data?.records else null)
                }

                override fun onFail(e: ApiException?) {
                    adapter?.show(null)
                }
            })
    }

    override fun initImmersionBar() {
    }

    override fun onClick(v: View?) {
    }
}
