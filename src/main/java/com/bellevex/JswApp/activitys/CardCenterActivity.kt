/*
 * Keeps the check-in period's DataBean and a copy of its records. addCheckin fills both, the list
 * adapter draws the records, and the share button reads the period's continuousDay and counts the
 * checked-in records. addCheckin runs when the screen opens and again whenever
 * CardCenterRefreshEvent or ReCardEvent arrives on the bus, and each run replaces the list
 * wholesale.
 */
package com.bellevex.JswApp.activitys

import android.content.Intent
import android.view.View
import android.widget.AdapterView

import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.android.arouter.facade.annotation.Route
import com.bellevex.JswApp.R
import com.bellevex.JswApp.adapter.baseAdapter.BaseRecyclerAdapter
import com.bellevex.JswApp.adapter.baseAdapter.SmartViewHolder
import com.bellevex.JswApp.entity.DoCardBean
import com.bellevex.JswApp.event.CardCenterRefreshEvent
import com.bellevex.JswApp.event.ReCardEvent
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.RetrofitFactory
import com.bellevex.JswApp.utils.http.exception.ApiException

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_acts_list.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 学习卡记录: the check-in centre (DoCardActivity's cardCenterTv, a home navigation entry). Gets the
 * current check-in period with today's card (addCheckin) and lists its days; a day opens the
 * card screen (DoCardActivity) with the period, and 分享 opens the check-in share card.
 */
@Route(path = "/app/class/course/CardCenterActivity")
class CardCenterActivity : BaseActivity() {
    /**
     * Null until a successful answer, and set back to null when the server answers with a non-zero
     * code; the day rows and the share button pass it on as it stands.
     */
    private var doCardBean: DoCardBean.DataBean? = null
    private val list = ArrayList<DoCardBean.DataBean.RecordsBean>()

    override fun getContentView(): Int = R.layout.activity_acts_list

    override fun initView() {
        // Paired with unregister in onDestroy: a make-up, and the make-up card list on leaving, ask
        // for a reload.
        EventBus.getDefault().register(this)
        isVisibleBack(true)
        refreshLayout.setEnableRefresh(false)
        refreshLayout.setEnableLoadMore(false)
        actsBottomTv.text = "分享"
        actsRv.layoutManager = LinearLayoutManager(this)
        // Every row opens DoCardActivity with the same period bean, whichever row was tapped; the
        // position is not passed on.
        actsRv.adapter = object : BaseRecyclerAdapter<DoCardBean.DataBean.RecordsBean>(list, R.layout.item_acts_text,
            AdapterView.OnItemClickListener { _, _, _, _ ->
                startActivity(Intent(this, DoCardActivity::class.java).putExtra("doCardBean", doCardBean))
            }) {
            override fun onBindViewHolder(holder: SmartViewHolder, model: DoCardBean.DataBean.RecordsBean, position: Int) {
                // Days are numbered from the row position, so the third row reads 第3天 followed by
                // its day text.
                holder.text(R.id.actsItemTitleTv, "第${position + 1}天  ${model.day}")
                // isFuture is checked before isCheckin, so a row with both set reads 未开始. The 今天
                // prefix is added on top, giving for example 今天  未打卡 for today before the user
                // checks in.
                holder.text(R.id.actsItemInfoTv, (if (model.isToday == 1) "今天  " else "") + when {
                    model.isFuture == 1 -> "未开始"
                    model.isCheckin == 1 -> "已打卡"
                    else -> "未打卡"
                })
            }
        }
    }

    override fun initListener() {
        actsBottomTv.setOnClickListener(this)
    }

    override fun initData() {
        setTitle("学习卡记录")
        addCheckin()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // cumulativeDay is counted here from the loaded rows rather than taken from the
            // server, so three rows with isCheckin 1 send 3. continuousDay falls back to 0 when no
            // period is loaded.
            R.id.actsBottomTv -> startActivity(Intent(this, CardShareActivity::class.java)
                .putExtra("continuousDay", doCardBean?.continuousDay ?: 0)
                .putExtra("cumulativeDay", list.count { it.isCheckin == 1 }))
        }
    }

    private fun addCheckin() {
        RetrofitFactory.getFactory().createService().addCheckin()
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<DoCardBean>(this) {
                override fun onSuccess(t: DoCardBean?) {
                    doCardBean = if (t != null && t.code == 0) t.data else null
                    list.clear()
                    doCardBean?.let { list.addAll(it.records) }
                    actsRv.adapter?.notifyDataSetChanged()
                    // With no rows the share button is hidden, so 分享 cannot open for an empty
                    // period.
                    actsBottomTv.visibility = if (list.isEmpty()) View.GONE else View.VISIBLE
                    if (list.isEmpty()) loadingLayout.showEmpty() else loadingLayout.showContent()
                }

                override fun onFail(e: ApiException?) {
                    // A failure swaps in the no-network view, whose retry calls addCheckin again;
                    // the last loaded rows stay in list.
                    loadingLayout.showNoNetwork { addCheckin() }
                }
            })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCardCenterRefreshEvent(event: CardCenterRefreshEvent) {
        // Reloads the whole period. The bus delivers this on the main thread, where the list and
        // the views are touched.
        addCheckin()
    }

    /** A missed day was made up (补卡): its row turns 已打卡. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReCardEvent(event: ReCardEvent) {
        addCheckin()
    }

    override fun onDestroy() {
        // Unregistered before super.onDestroy, so no reload event reaches the destroyed screen.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
