/*
 * Loads the hall's question records once, in initData, and passes them to the PlainListAdapter
 * built in initView over the window's decor view. The answer reaches the rows through the nullable
 * adapter field, and tapping a row routes by ARouter with that record's id.
 */
package com.bellevex.JswApp.activitys

import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.bellevex.JswApp.R
import com.bellevex.JswApp.adapter.PlainListAdapter
import com.bellevex.JswApp.entity.MineAskMsgBean
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.RetrofitFactory
import com.bellevex.JswApp.utils.http.exception.ApiException
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 提问学生 (MineFragment's studentRl): the students' questions that wait for a teacher; a question
 * opens as 学生问题 (askIntentType 2), where the teacher can take it.
 */
@Route(path = "/app/gather/AskStudentHallActivity")
class AskStudentHallActivity : BaseActivity() {

    private var adapter: PlainListAdapter<MineAskMsgBean.Data.Record>? = null

    override fun getContentView(): Int = R.layout.activity_plain_list

    override fun initView() {
        isVisibleBack(true)
        // Each record becomes a pair: askContent as the row's main text, and the nickname and last
        // update time, two spaces apart, as its second. A missing nickname or time leaves its part
        // empty, so a record with neither reads as just the two spaces.
        adapter = PlainListAdapter(window.decorView, { it.askContent to "${it.askNickname ?: ""}  ${it.lastUpdateDate ?: ""}" }) {
            ARouter.getInstance().build("/app/gather/AskQuestionActivity")
                .withInt("askIntentType", 2)
                .withString("mAskId", it.id)
                .navigation()
        }
    }

    override fun initListener() {
    }

    override fun initData() {
        setTitle("提问学生")
        RetrofitFactory.getFactory().createService().getAskHallList()
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<MineAskMsgBean>(this) {
                override fun onSuccess(t: MineAskMsgBean?) {
                    // A non-zero code and a failed request both pass null to show, so the screen
                    // treats a rejected answer the same as a failed one.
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
