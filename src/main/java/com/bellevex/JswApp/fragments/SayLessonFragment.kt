/*
 * Requests one column's posts for one tag from getJssContentList in initData and hands them to a
 * PlainListAdapter built in initView. Each row shows a post's title and author name and opens its
 * detail on tap. The column id and tag id travel from newInstance to the request in the arguments
 * bundle.
 */
package com.bellevex.JswApp.fragments

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.bellevex.JswApp.R
import com.bellevex.JswApp.activitys.SayDetailActivity
import com.bellevex.JswApp.adapter.PlainListAdapter
import com.bellevex.JswApp.entity.RespJsContentListBean
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.RetrofitFactory
import com.bellevex.JswApp.utils.http.exception.ApiException
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * One tab of SayFragment: the posts of a column ("id"; "-1" is the 动态 tab of all columns) under
 * the tag "tagId"; a post opens SayDetailActivity.
 */
class SayLessonFragment : BaseFragment() {

    private var adapter: PlainListAdapter<RespJsContentListBean.Data.Record>? = null

    /**
     * tagId may be null; it is stored and sent as given.
     */
    fun newInstance(id: String, tagId: String?): SayLessonFragment {
        val fragment = SayLessonFragment()
        val bundle = Bundle()
        bundle.putString("id", id)
        bundle.putString("tagId", tagId)
        fragment.arguments = bundle
        return fragment
    }

    override fun getContentView(): Int {
        return R.layout.fragment_plain_list
    }

    override fun initView() {
        // Each post maps to a (title, authorName) pair for display. A tap passes the post's id and
        // type to SayDetailActivity.
        adapter = PlainListAdapter(requireView(), { it.title to it.authorName }) {
            startActivity(Intent(activity, SayDetailActivity::class.java).putExtra("id", it.id).putExtra("type", it.type))
        }
    }

    override fun initListener() {
    }

    override fun initData() {
        // bindToLifecycle disposes the request at the matching lifecycle event. The call runs on
        // the io scheduler and its result arrives on the main thread.
        RetrofitFactory.getFactory().createService()
            .getJssContentList(arguments?.getString("id"), arguments?.getString("tagId"))
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespJsContentListBean>(activity) {
                override fun onSuccess(t: RespJsContentListBean?) {
                    // Only code 0 counts as data. Any other code reaches show as null, the same as
                    // a failed request.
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
