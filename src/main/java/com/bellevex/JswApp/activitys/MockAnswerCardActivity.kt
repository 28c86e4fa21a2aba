package com.bellevex.JswApp.activitys

import android.view.View
import android.widget.AdapterView

import androidx.recyclerview.widget.GridLayoutManager

import com.alibaba.android.arouter.facade.annotation.Route
import com.bellevex.JswApp.R
import com.bellevex.JswApp.adapter.baseAdapter.BaseRecyclerAdapter
import com.bellevex.JswApp.adapter.baseAdapter.SmartViewHolder
import com.bellevex.JswApp.entity.AnswerCardItemBean
import com.bellevex.JswApp.event.MockAnswerCardSelectEvent
import com.bellevex.JswApp.event.SendMockEvent

import kotlinx.android.synthetic.main.activity_acts_list.*

import org.greenrobot.eventbus.EventBus

/**
 * 答题卡 of a mock exam (MockTakingExamActivity): one cell per numbered question of answerList.
 * Tapping a cell posts MockAnswerCardSelectEvent with its 1-based number, which moves the exam to
 * that question, and closes the card. isScore, mockType and topicPosition (the question being
 * answered) come with it. While scoring (isScore) the exam has no hand-in button of its own, so
 * the card's 交卷 hands the paper in (SendMockEvent).
 */
@Route(path = "/app/exam/mock/MockAnswerCardActivity")
class MockAnswerCardActivity : BaseActivity() {
    var isScore = false
    var mockType = 0
    var topicPosition = 0
    private val answerList = ArrayList<AnswerCardItemBean>()

    override fun getContentView(): Int = R.layout.activity_acts_list

    override fun initView() {
        setTitle("答题卡")
        isVisibleBack(true)
        refreshLayout.setEnableRefresh(false)
        refreshLayout.setEnableLoadMore(false)
        actsRv.layoutManager = GridLayoutManager(this, 5)
    }

    override fun initListener() {
        actsBottomTv.setOnClickListener(this)
    }

    override fun initData() {
        isScore = intent.getBooleanExtra("isScore", false)
        mockType = intent.getIntExtra("mockType", 0)
        topicPosition = intent.getIntExtra("topicPosition", 0)
        intent.getParcelableArrayListExtra<AnswerCardItemBean>("answerList")?.let { answerList.addAll(it) }
        actsRv.adapter = object : BaseRecyclerAdapter<AnswerCardItemBean>(answerList, R.layout.item_acts_text,
            AdapterView.OnItemClickListener { _, _, position, _ ->
                EventBus.getDefault().post(MockAnswerCardSelectEvent(position + 1))
                finish()
            }) {
            override fun onBindViewHolder(holder: SmartViewHolder, model: AnswerCardItemBean?, position: Int) {
                holder.text(R.id.actsItemTitleTv, (position + 1).toString())
                // The question being answered is marked.
                holder.textColorId(R.id.actsItemTitleTv, if (position + 1 == topicPosition) R.color.color_FF4E00 else R.color.color_1A1A1A)
            }
        }
        if (answerList.isEmpty()) loadingLayout.showEmpty() else loadingLayout.showContent()
        actsBottomTv.text = "交卷"
        actsBottomTv.visibility = if (isScore) View.VISIBLE else View.GONE
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.actsBottomTv -> {
                EventBus.getDefault().post(SendMockEvent())
                finish()
            }
        }
    }
}
