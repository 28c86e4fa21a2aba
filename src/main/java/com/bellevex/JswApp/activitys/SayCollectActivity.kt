/*
 * Lists the posts the user collected and opens a tapped post in SayDetailActivity. initData asks
 * the server for the collection list, and its reply fills the adapter. A code 0 reply passes the
 * page's records to the adapter. Any other code, and a failed request, pass null instead. The
 * adapter field is nullable, so a reply that comes before initView has built the adapter is
 * dropped.
 */
package com.bellevex.JswApp.activitys

import android.content.Intent
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.bellevex.JswApp.R
import com.bellevex.JswApp.adapter.PlainListAdapter
import com.bellevex.JswApp.entity.RespJsContentListBean
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.RetrofitFactory
import com.bellevex.JswApp.utils.http.exception.ApiException
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 收藏的文章 (SayFragment's collectIv): the posts the user collected; a post opens
 * SayDetailActivity.
 */
@Route(path = "/app/say/SayCollectActivity")
class SayCollectActivity : BaseActivity() {

    private var adapter: PlainListAdapter<RespJsContentListBean.Data.Record>? = null

    override fun getContentView(): Int = R.layout.activity_plain_list

    override fun initView() {
        isVisibleBack(true)
        // The first lambda turns a record into the two texts its row shows: the title and the
        // author name. The second lambda handles a tap and passes the record's id and type as
        // extras.
        adapter = PlainListAdapter(window.decorView, { it.title to it.authorName }) {
            startActivity(Intent(this, SayDetailActivity::class.java).putExtra("id", it.id).putExtra("type", it.type))
        }
    }

    override fun initListener() {
    }

    override fun initData() {
        setTitle("我的收藏")
        RetrofitFactory.getFactory().createService().getJssUserCollectionList()
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespJsContentListBean>(this) {
                override fun onSuccess(t: RespJsContentListBean?) {
                    // A reply with a non-zero code is treated like a failure: show gets null, the
                    // same as in onFail below.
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
