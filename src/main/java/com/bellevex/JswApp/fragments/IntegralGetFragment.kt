/*
 * Loads the first page of the user's points records and hands them to a PlainListAdapter bound to
 * the shared plain list layout. Any failure, including a reply with a non-zero code, shows the
 * adapter's empty result through show(null).
 */
package com.bellevex.JswApp.fragments

import android.view.View
import com.bellevex.JswApp.R
import com.bellevex.JswApp.adapter.PlainListAdapter
import com.bellevex.JswApp.entity.AppIntegralRecordRespBean
import com.bellevex.JswApp.entity.requestbean.AppPointBean
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.RetrofitFactory
import com.bellevex.JswApp.utils.http.exception.ApiException
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 积分明细 page of IntegralDetailActivity: the user's points records, what each was for, its
 * points and date.
 */
class IntegralGetFragment : BaseFragment() {

    private var adapter: PlainListAdapter<AppIntegralRecordRespBean.Data.Record>? = null

    fun newInstance(): IntegralGetFragment {
        return IntegralGetFragment()
    }

    override fun getContentView(): Int {
        return R.layout.fragment_plain_list
    }

    override fun initView() {
        // Maps each record to a title and a subtitle. pointNum 5 gives "5积分  " followed by
        // createDate, and null parts become empty text.
        adapter = PlainListAdapter(requireView(), { it.title to "${it.pointNum ?: ""}积分  ${it.createDate ?: ""}" })
    }

    override fun initListener() {
    }

    /**
     * Requests page 1 with 20 records only. bindToLifecycle drops the reply if the fragment goes
     * away first.
     */
    override fun initData() {
        RetrofitFactory.getFactory().createService()
            .getAppPointRecordPageList(RetrofitFactory.getBody(AppPointBean(1, 20)))
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<AppIntegralRecordRespBean>(activity) {
                override fun onSuccess(t: AppIntegralRecordRespBean?) {
                    // Null records and a non-zero code are both passed on as null.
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
