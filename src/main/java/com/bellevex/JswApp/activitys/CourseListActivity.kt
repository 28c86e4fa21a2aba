/*
 * Lists the courses of exercise category "27" through one request in initData, shown with
 * PlainListAdapter inside the window's decor view. Each row pairs skuName with the sale price, and
 * a tap opens CourseDetailActivity with the record's id as skuId. No refresh or paging exists, so
 * the screen shows only what that single response holds.
 */
package com.bellevex.JswApp.activitys

import android.content.Intent
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.bellevex.JswApp.R
import com.bellevex.JswApp.adapter.PlainListAdapter
import com.bellevex.JswApp.entity.SystemClassItemBean
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.RetrofitFactory
import com.bellevex.JswApp.utils.http.exception.ApiException
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 课程列表: the exercise category "27" opens it instead of the exercise list. It lists that
 * category's courses as ExamCourseActivity lists another's (relationType "3"); one opens its course
 * page.
 */
@Route(path = "/app/class/course/CourseListActivity")
class CourseListActivity : BaseActivity() {

    private var adapter: PlainListAdapter<SystemClassItemBean.DataBean.RecordsBean>? = null

    override fun getContentView(): Int = R.layout.activity_plain_list

    override fun initView() {
        isVisibleBack(true)
        // Example row: skuName "A", priceSale "120" gives "A" and "￥120"; a null price leaves just
        // "￥".
        adapter = PlainListAdapter(window.decorView, { it.skuName to "￥${it.priceSale ?: ""}" }) {
            startActivity(Intent(this, CourseDetailActivity::class.java).putExtra("skuId", it.id))
        }
    }

    override fun initListener() {
    }

    override fun initData() {
        setTitle("课程列表")
        // All four arguments are fixed here, so the request is the same on every open.
        RetrofitFactory.getFactory().createService().listExamClass("10", "1", "27", "3")
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<SystemClassItemBean>(this) {
                override fun onSuccess(t: SystemClassItemBean?) {
                    // A non-zero code is shown the same way as a failure, by passing null.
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
