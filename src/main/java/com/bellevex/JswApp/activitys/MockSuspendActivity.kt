package com.bellevex.JswApp.activitys

import android.view.View

import com.alibaba.android.arouter.facade.annotation.Route
import com.bellevex.JswApp.R
import com.bellevex.JswApp.event.MockTimerEvent
import com.bellevex.JswApp.event.OutMockEvent

import kotlinx.android.synthetic.main.activity_mock_suspend.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 暂停考试 of the mock contest (MockTakingExamActivity's back in mode 1): the exam's countdown goes
 * on (MockTimerEvent); 继续考试 returns to it, 退出考试 posts OutMockEvent, which closes the exam.
 */
@Route(path = "/app/exam/mock/MockSuspendActivity")
class MockSuspendActivity : BaseActivity() {

    override fun getContentView(): Int = R.layout.activity_mock_suspend

    override fun initView() {
        // Paired with unregister in onDestroy.
        EventBus.getDefault().register(this)
        setTitle("暂停考试")
        isVisibleBack(true)
    }

    override fun initListener() {
        continueTv.setOnClickListener(this)
        outTv.setOnClickListener(this)
    }

    override fun initData() {
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.continueTv -> finish()
            R.id.outTv -> {
                EventBus.getDefault().post(OutMockEvent())
                finish()
            }
        }
    }

    /** 倒计时: time is the exam's remaining time in ms. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMockTimerEvent(event: MockTimerEvent) {
        val seconds = event.time / 1000
        suspendTimeTv.text = String.format("距离考试结束还有 %02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
