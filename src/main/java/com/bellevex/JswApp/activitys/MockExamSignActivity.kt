/*
 * Shows the papers of mock exam mockId and one action button, signTv, whose meaning depends on
 * signType. getMock resets signType to 0 and hands the reply to MockExamSignObserver, which fills
 * subjectList and the sign fields. A pull-to-refresh or a successful sign-up calls getMock again.
 * onClick then reads signType and the paper at signPosition to sign up, open the exam, open the
 * report or enter the analysis lesson.
 */
package com.bellevex.JswApp.activitys

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.bellevex.JswApp.R
import com.bellevex.JswApp.adapter.baseAdapter.BaseRecyclerAdapter
import com.bellevex.JswApp.adapter.baseAdapter.SmartViewHolder
import com.bellevex.JswApp.entity.MockSubjectBean.DataBean.MockExampapersBean
import com.bellevex.JswApp.entity.RespBaseInfo
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.RetrofitFactory
import com.bellevex.JswApp.utils.http.exception.ApiException
import com.bellevex.JswApp.views.smartRefreshLayout.api.RefreshLayout
import com.bellevex.JswApp.views.smartRefreshLayout.listener.OnRefreshLoadMoreListener

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_mock_exam_sign.*

/**
 * 模考大赛—报名页面 of the mock exam mockId. MockExamSignObserver fills it from getMock and picks
 * the button's action (signType, for the paper at signPosition): 0 sign up, 1 signed, 2 start exam,
 * 3 continue exam, 4 report, 5 live analysis.
 */
@Route(path = "/app/exam/mock/MockExamSignActivity")
class MockExamSignActivity : LessonEntryActivity() {
    var mockId = ""
    var peopleNum = 0
    var sign = false
    /** Enrolment is closed (allowEnroll 2). */
    var beginMock = false
    // Read only by onClick. 1 (signed) and any value outside 0–5 make a tap do nothing.
    var signType = 0
    // Index into subjectList. onClick uses getOrNull, so an index out of range or a null list
    // gives no paper, and actions 2 to 5 then do nothing.
    var signPosition = 0
    var subjectList: MutableList<MockExampapersBean>? = ArrayList()
    var adapter: BaseRecyclerAdapter<MockExampapersBean>? = null

    override fun getContentView(): Int = R.layout.activity_mock_exam_sign

    override fun initView() {
        setTitle("模考大赛")
        isVisibleBack(true)
        subjectRv.layoutManager = LinearLayoutManager(this)
        subjectRv.isNestedScrollingEnabled = false
        // No item click listener is given, so rows only display and every action goes through
        // signTv.
        adapter = object : BaseRecyclerAdapter<MockExampapersBean>(subjectList, R.layout.item_acts_text, null) {
            override fun onBindViewHolder(holder: SmartViewHolder, model: MockExampapersBean?, position: Int) {
                holder.text(R.id.actsItemTitleTv, model?.examPaperTitle ?: "")
                holder.text(R.id.actsItemInfoTv, "${model?.startTime ?: ""} - ${model?.endTime ?: ""}")
            }
        }
        subjectRv.adapter = adapter
    }

    override fun initListener() {
        signTv.setOnClickListener(this)
        // Only pull-to-refresh is used. It reloads through getMock, and onLoadMore stays empty.
        refreshLayout.setEnableLoadMore(false)
        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                getMock()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
            }
        })
    }

    override fun initData() {
        mockId = intent.getStringExtra("mockId") ?: ""
        getMock()
    }

    /** 获取模考信息 (MockExamSignObserver). */
    fun getMock() {
        // The observer only ever raises signType, so a reload starts from "sign up".
        signType = 0
        RetrofitFactory.getFactory().createService()
            .getMock(mockId)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(MockExamSignObserver(this))
    }

    /** 报名, then the page is read again to show the new state. */
    private fun signUpMock() {
        RetrofitFactory.getFactory().createService()
            .signUpMock(mockId)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespBaseInfo>(this) {
                override fun onSuccess(t: RespBaseInfo?) {
                    // Code 0 reloads the page so the button can show the new state. Another code
                    // shows the server's message, and a null reply does nothing.
                    if (t != null && t.code == 0) {
                        toast("报名成功")
                        getMock()
                    } else if (t != null) {
                        toast(t.message)
                    }
                }

                // Nothing is added here on failure, so signType and the button's action stay as
                // they were.
                override fun onFail(e: ApiException?) {
                }
            })
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.signTv -> {
                val paper = subjectList?.getOrNull(signPosition)
                when (signType) {
                    // Sign-up needs no paper, so it runs even when subjectList is empty.
                    0 -> signUpMock()
                    // 开始考试 / 继续考试: the contest mode (1) of the mock exam.
                    2, 3 -> if (paper != null) {
                        // Same extras as the detail list's takeExam, except mockType 1; null
                        // fields are sent as "".
                        ARouter.getInstance().build("/app/exam/mock/TakingMockExamActivity")
                            .withString("startTime", paper.startTime ?: "")
                            .withString("endTime", paper.endTime ?: "")
                            .withString("examPaperTitle", paper.examPaperTitle ?: "")
                            .withInt("mockType", 1)
                            .withString("mockExamPaperId", paper.id ?: "")
                            .withString("examPaperId", paper.examPaperId ?: "")
                            .navigation()
                    }
                    // 查看报告
                    4 -> if (paper != null) {
                        // The report screen gets the user's exam record (userExamId) as id, along
                        // with the paper's own id.
                        ARouter.getInstance().build("/app/exam/mock/MockExamReportActivity")
                            .withString("startTime", paper.startTime ?: "")
                            .withString("endTime", paper.endTime ?: "")
                            .withString("examPaperTitle", paper.examPaperTitle ?: "")
                            .withString("id", paper.userExamId ?: "")
                            .withString("mockExamPaperId", paper.id ?: "")
                            .navigation()
                    }
                    // 观看直播解析: the paper's analysis lesson.
                    5 -> if (paper?.lesperiod != null) {
                        // A paper without lesperiod makes the tap do nothing; the second argument
                        // is passed empty.
                        getLesperiod(paper.lesperiod.id, "")
                    }
                }
            }
        }
    }
}
