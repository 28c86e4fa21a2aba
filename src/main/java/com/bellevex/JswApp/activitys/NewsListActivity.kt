/*
 * Fetches the recommended articles once in initData through getRmdList. Each one is shown with its
 * title and its like and read counts in a PlainListAdapter. Tapping an article opens
 * NewsDetailActivity with its id and title as extras.
 */
package com.bellevex.JswApp.activitys

import android.content.Intent
import android.view.View
import com.bellevex.JswApp.R
import com.bellevex.JswApp.adapter.PlainListAdapter
import com.bellevex.JswApp.entity.RespNewsBean
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.RetrofitFactory
import com.bellevex.JswApp.utils.http.exception.ApiException
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 资讯 list (MainFragment's newsRl and a home navigation entry): the articles the home page
 * lists (getRmdList); one opens NewsDetailActivity.
 */
class NewsListActivity : BaseActivity() {

    private var adapter: PlainListAdapter<RespNewsBean.DataBean.RecordsBean>? = null

    override fun getContentView(): Int = R.layout.activity_plain_list

    override fun initView() {
        isVisibleBack(true)
        // The subtitle joins the two counts, e.g. praiseTotal 12 and readTotal 300 give "12赞
        // 300人阅读".
        adapter = PlainListAdapter(window.decorView, { it.title to "${it.praiseTotal}赞  ${it.readTotal}人阅读" }) {
            startActivity(Intent(this, NewsDetailActivity::class.java).putExtra("id", it.id).putExtra("title", it.title))
        }
    }

    override fun initListener() {
    }

    override fun initData() {
        setTitle("资讯")
        // Both arguments are fixed, so every visit asks for the same list.
        RetrofitFactory.getFactory().createService().getRmdList("3", "")
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespNewsBean>(this) {
                override fun onSuccess(t: RespNewsBean?) {
                    // Only the records of a reply with code 0 are shown. Any other code, a null
                    // body or a failure hands the adapter null.
                    adapter?.show(if (t?.code == 0) t.data?.records else null)
                }

                override fun onFail(e: ApiException?) {
                    adapter?.show(null)
                }
            })
    }

    override fun onClick(v: View?) {
    }
}
