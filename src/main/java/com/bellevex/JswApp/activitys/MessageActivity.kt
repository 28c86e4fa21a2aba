/*
 * Loads the inbox once in initData and hands the result to a PlainListAdapter bound to the
 * window's root view, which is given each message's content and showStartDate as a pair.
 */
package com.bellevex.JswApp.activitys

import android.view.View
import com.bellevex.JswApp.R
import com.bellevex.JswApp.adapter.PlainListAdapter
import com.bellevex.JswApp.entity.NoticeBean
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.RetrofitFactory
import com.bellevex.JswApp.utils.http.exception.ApiException
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 消息 (MainFragment's message entry): the messages of the user's inbox, each with its date.
 */
class MessageActivity : BaseActivity() {

    /**
     * Set in initView; the ?. calls below do nothing while it is still null.
     */
    private var adapter: PlainListAdapter<NoticeBean.DataBean>? = null

    override fun getContentView(): Int = R.layout.activity_plain_list

    override fun initView() {
        isVisibleBack(true)
        // The lambda maps one DataBean to the pair (text, date) the adapter displays.
        adapter = PlainListAdapter(window.decorView, { it.noticeContent to it.showStartDate })
    }

    override fun initListener() {
    }

    override fun initData() {
        setTitle("消息")
        RetrofitFactory.getFactory().createService().getMsgInboxList()
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<NoticeBean>(this) {
                override fun onSuccess(t: NoticeBean?) {
                    // A non-zero code passes null, the same value a network failure passes, so
                    // both end up shown the same way.
                    adapter?.show(if (t?.code == 0) t.data else null)
                }

                override fun onFail(e: ApiException?) {
                    // A failed request is shown as an empty result, with no retry.
                    adapter?.show(null)
                }
            })
    }

    override fun onClick(v: View?) {
    }
}
