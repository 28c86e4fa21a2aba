/*
 * Fetches the Q&A package list once, when BaseFragment runs initData after the host activity is
 * created, with the call on an IO thread, the reply delivered on the main thread, and the call
 * bound to the fragment's lifecycle. The adapter built in initView gets either the records of a
 * code-0 reply or null. BaseFragment calls initView in onViewCreated, before initData, so the
 * adapter already exists when the reply comes.
 */
package com.bellevex.JswApp.fragments

import android.content.Intent
import android.view.View
import com.bellevex.JswApp.R
import com.bellevex.JswApp.activitys.CourseDetailActivity
import com.bellevex.JswApp.adapter.PlainListAdapter
import com.bellevex.JswApp.entity.SystemClassItemBean
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.RetrofitFactory
import com.bellevex.JswApp.utils.http.exception.ApiException
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 购买答疑套餐 page of AskBuyActivity: the Q&A packages on sale; a package opens its course page,
 * where it is bought as any course is.
 */
class AskBuyFragment : BaseFragment() {

    private var adapter: PlainListAdapter<SystemClassItemBean.DataBean.RecordsBean>? = null

    /**
     * An instance method that returns a new fragment with no arguments; the receiver is not used.
     */
    fun newInstance(): AskBuyFragment {
        return AskBuyFragment()
    }

    override fun getContentView(): Int {
        return R.layout.fragment_plain_list
    }

    override fun initView() {
        // Each record maps to its sku name and a price text, e.g. priceSale 99 gives "￥99" and a
        // null priceSale gives just "￥".
        adapter = PlainListAdapter(requireView(), { it.skuName to "￥${it.priceSale ?: ""}" }) {
            // The tapped record's id travels to CourseDetailActivity as "skuId".
            startActivity(Intent(activity, CourseDetailActivity::class.java).putExtra("skuId", it.id))
        }
    }

    override fun initListener() {
    }

    override fun initData() {
        RetrofitFactory.getFactory().createService().getAskSkuList()
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<SystemClassItemBean>(activity) {
                override fun onSuccess(t: SystemClassItemBean?) {
                    // A reply with any non-zero code is passed on as null, the same as a failed
                    // call.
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
