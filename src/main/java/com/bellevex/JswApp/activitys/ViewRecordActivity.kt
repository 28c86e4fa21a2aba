/*
 * Lists the lessons the user has watched and re-enters a tapped lesson through getLesperiod, which
 * comes from LessonEntryActivity. initData binds the watch-record request to the activity's
 * lifecycle, runs it on the io scheduler and handles the answer on the main thread. A code 0 reply
 * hands its data to the adapter. Any other code, and a failed request, hand over null.
 */
package com.bellevex.JswApp.activitys

import android.view.View
import com.bellevex.JswApp.R
import com.bellevex.JswApp.adapter.PlainListAdapter
import com.bellevex.JswApp.entity.RespTodayCourseBean
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.RetrofitFactory
import com.bellevex.JswApp.utils.http.exception.ApiException
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 观看记录 (CourseFragment's recordRl): the lessons the user watched; one is entered again in its
 * player, as the lesson lists enter a lesson (LessonEntryActivity).
 */
class ViewRecordActivity : LessonEntryActivity() {

    private var adapter: PlainListAdapter<RespTodayCourseBean.DataBean>? = null

    override fun getContentView(): Int = R.layout.activity_plain_list

    override fun initView() {
        isVisibleBack(true)
        // Each row shows the lesson's name over its begin date. A tap passes the lesson's id
        // together with its skuId.
        adapter = PlainListAdapter(window.decorView, { it.name to it.beginDate }) {
            getLesperiod(it.id, it.skuId)
        }
    }

    override fun initListener() {
    }

    override fun initData() {
        setTitle("观看记录")
        RetrofitFactory.getFactory().createService().listUserWatchRecord()
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespTodayCourseBean>(this) {
                override fun onSuccess(t: RespTodayCourseBean?) {
                    // Here data is the list of lessons itself, not a page wrapping records.
                    adapter?.show(if (t?.code == 0) t.data else null)
                }

                override fun onFail(e: ApiException?) {
                    adapter?.show(null)
                }
            })
    }

    override fun onClick(v: View?) {
    }
}
