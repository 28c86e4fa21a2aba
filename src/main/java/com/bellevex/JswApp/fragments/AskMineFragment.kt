/*
 * Shows the user's own questions as a paged list filtered by answer state, with pull-to-refresh
 * and load-more. initView registers with EventBus and builds the adapter over qaList, initListener
 * wires the state filter and the refresh layout, and initData loads the first page. Every load
 * goes through getMineAskList, which resets or advances mPage, appends server records to the
 * shared qaList and refreshes the adapter. EventBus events either reload the whole list or replace
 * one record in place, and the registration made in initView is undone in onDestroy.
 */
package com.bellevex.JswApp.fragments

import android.os.Bundle
import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.android.arouter.launcher.ARouter
import com.bellevex.JswApp.Glide.GlideImageLoader
import com.bellevex.JswApp.R
import com.bellevex.JswApp.adapter.baseAdapter.BaseRecyclerAdapter
import com.bellevex.JswApp.adapter.baseAdapter.SmartViewHolder
import com.bellevex.JswApp.entity.MineAskMsgBean
import com.bellevex.JswApp.entity.RefreshState
import com.bellevex.JswApp.event.AskRefreshQuestionItemEvent
import com.bellevex.JswApp.event.AskRefreshQuestionListEvent
import com.bellevex.JswApp.utils.ButtonUtils
import com.bellevex.JswApp.utils.http.RetrofitFactory
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.exception.ApiException
import com.bellevex.JswApp.views.smartRefreshLayout.api.RefreshLayout
import com.bellevex.JswApp.views.smartRefreshLayout.listener.OnRefreshLoadMoreListener

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.fragment_gather_mine.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * description:  我的提问
 */
class AskMineFragment : BaseFragment() {
  /**
   * One-based page number; it is raised before a load-more request and lowered again if that
   * request fails.
   */
  var mPage = 1
  /**
   * State filter sent with every request; it is the empty string when no state button is checked,
   * otherwise "1" to "4", matching the states drawn by the adapter.
   */
  var askState = ""
  /**
   * Backing list shared by the adapter, the request callbacks and the item-refresh event; a
   * refresh clears it before its request is sent.
   */
  val qaList = mutableListOf<MineAskMsgBean.Data.Record>()
  lateinit var qaAdapter: BaseRecyclerAdapter<MineAskMsgBean.Data.Record>
  /**
   * This is an instance method, so the caller needs an existing fragment to get a new one with an
   * empty arguments bundle.
   */
  fun newInstance(): AskMineFragment {
    val fragment = AskMineFragment()
    fragment.arguments = Bundle()
    return fragment
  }

  override fun getContentView(): Int {
    return R.layout.fragment_gather_mine
  }

  override fun initView() {
    EventBus.getDefault().register(this)
    qaAdapter = object : BaseRecyclerAdapter<MineAskMsgBean.Data.Record>(qaList, R.layout.item_gather_qa, null) {
      override fun onBindViewHolder(holder: SmartViewHolder?, model: MineAskMsgBean.Data.Record, position: Int) {
        // Hidden first because rows are recycled; states 2 to 4 show it again, so a reused row
        // does not keep a previous row's button.
        holder?.findViewById(R.id.addMoneyTv)!!.visibility = View.GONE
        holder?.text(R.id.askQuestionContentTv, model.askContent ?: "")
        holder?.text(R.id.askTimeTv, model.lastUpdateDate ?: "")
        holder?.text(R.id.collectNameTv, model.answerNickname ?: "待老师解答")
        GlideImageLoader().displayCircleCropWithDefault(this@AskMineFragment.activity, model.answerPhotoUrl ?: R.drawable.icon_jstx, R.drawable.icon_jstx, holder?.findViewById(R.id.askUserAvartarIv) as ImageView)
        // State 1 shows only its icon and no button; states 2 to 4 each show a button with their
        // own label.
        when (model.state) {
          1 -> {
            (holder?.findViewById(R.id.stateIv) as ImageView).setImageResource(R.drawable.icon_djdh)
          }
          2 -> {
            // askNewMsg 1 selects a different icon; the item click sets it to 2, so the icon
            // switches once the row has been opened.
            if (model.askNewMsg == 1) {
              (holder?.findViewById(R.id.stateIv) as ImageView).setImageResource(R.drawable.icon_yjd)
            } else {
              (holder?.findViewById(R.id.stateIv) as ImageView).setImageResource(R.drawable.icon_yj)
            }
            holder!!.findViewById(R.id.addMoneyTv).visibility = View.VISIBLE
            holder.text(R.id.addMoneyTv, "查看回答")
          }
          3 -> {
            (holder?.findViewById(R.id.stateIv) as ImageView).setImageResource(R.drawable.icon_dpj)
            holder!!.findViewById(R.id.addMoneyTv).visibility = View.VISIBLE
            holder.text(R.id.addMoneyTv, "去评价")
            // In states 3 and 4, a blank answerUserId replaces the answerer name with the
            // cancelled-question text.
            if (model.answerUserId.isNullOrBlank()) {
              holder.text(R.id.collectNameTv, "已取消提问")
            }
          }
          4 -> {
            (holder?.findViewById(R.id.stateIv) as ImageView).setImageResource(R.drawable.icon_yp)
            holder!!.findViewById(R.id.addMoneyTv).visibility = View.VISIBLE
            holder.text(R.id.addMoneyTv, "查看回答")
            if (model.answerUserId.isNullOrBlank()) {
              holder.text(R.id.collectNameTv, "已取消提问")
            }
          }
        }
        //整个item点击事件
        holder!!.findViewById(R.id.itemLl).setOnClickListener {
          // Repeated taps within the guard's interval are ignored, so the activity is not opened
          // twice.
          if (ButtonUtils.isFastDoubleClick()) {
            return@setOnClickListener
          }
          // Marks the row as read locally, then rebinds it so the icon updates before the question
          // screen opens with type 1 and this question's id.
          model.askNewMsg = 2
          notifyItemChanged(position)
          ARouter.getInstance().build("/app/gather/AskQuestionActivity").withInt("askIntentType", 1).withString("mAskId", model.id).navigation()
        }
      }
    }
    qaRv.layoutManager = LinearLayoutManager(activity)
    qaRv.adapter = qaAdapter
    loadingLayout.showContent()
  }

  override fun initListener() {
    questionIv.setOnClickListener(this)
    // Checking any state button sets the filter and reloads from page one.
    askGroup.setOnCheckedChangeListener { _, checkedId ->
      when (checkedId) {
        R.id.unAnswerRb -> askState = "1"
        R.id.answerRb -> askState = "2"
        R.id.unCommentRb -> askState = "3"
        R.id.commentRb -> askState = "4"
        else -> askState = ""
      }
      getMineAskList(RefreshState.REFRESH)
    }
    refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
      override fun onRefresh(refreshLayout: RefreshLayout) {
        //刷新数据
        getMineAskList(RefreshState.REFRESH)
      }

      override fun onLoadMore(refreshLayout: RefreshLayout) {
        getMineAskList(RefreshState.LOADMORE)
      }
    })
  }

  override fun initData() {
    getMineAskList(RefreshState.REFRESH)
  }

  override fun onClick(v: View?) {
    when (v!!.id) {
      R.id.questionIv -> {
        // Taps on this view within 1500 ms are ignored; the question screen then opens with type 0
        // and no question id.
        if (ButtonUtils.isFastDoubleClick(R.id.questionIv, 1500)) {
          return
        }
        ARouter.getInstance().build("/app/gather/AskQuestionActivity").withInt("askIntentType", 0).navigation()
      }
    }
  }

  /**
   * Example: the first load uses page 1 and two load-mores use pages 2 and 3; if the third request
   * fails, mPage returns to 2, so the next load-more asks for page 3 again.
   */
  private fun getMineAskList(refreshState: RefreshState) {
    if (refreshState == RefreshState.REFRESH) {
      qaList.clear()
      mPage = 1
    } else {
      mPage++
    }
    RetrofitFactory.getFactory()
        .createService()
        .getMineAskList("10", mPage.toString(), askState, "1")
        .compose(bindToLifecycle())//RxLifecycle
        .subscribeOn(Schedulers.io())//子线程
        .observeOn(AndroidSchedulers.mainThread())//回到主线程
        .subscribe(object : BaseObserver<MineAskMsgBean>(activity) {
          override fun onSuccess(t: MineAskMsgBean?) {
            // A null, non-zero-code or empty response leaves the list unchanged; the empty view
            // shows only when nothing has been loaded yet.
            if (t == null || t.code != 0 || t.data == null || t.data?.records.isNullOrEmpty()) {
              if (qaList.isEmpty()) {
                loadingLayout.showEmpty()
              } else {
                loadingLayout.showContent()
              }
            } else {
              qaList.addAll(t.data?.records!!)
              qaAdapter.refresh(qaList)
              loadingLayout.showContent()
            }
            qaAdapter.refresh(qaList)
            if (refreshState == RefreshState.REFRESH) {
              refreshLayout.finishRefresh()
            } else {
              // A load-more that returns no records marks the list as having no more data; a
              // refresh only stops its indicator.
              if (t == null || t.code != 0 || t.data == null || t.data?.records.isNullOrEmpty()) {
                refreshLayout.finishLoadMoreWithNoMoreData()
              } else {
                refreshLayout.finishLoadMore()
              }
            }
          }

          override fun onFail(e: ApiException?) {
            // On failure the current list stays as it is, the refresh or load-more indicator
            // stops, and the empty view shows when the list is empty.
            qaAdapter.refresh(qaList)
            if (refreshState == RefreshState.REFRESH) {
              if (qaList.isEmpty()) {
                loadingLayout.showEmpty()
              }
              refreshLayout.finishRefresh()
            } else {
              // Undoes the increment made before the request, so the next load-more asks for the
              // same page again.
              mPage--
              refreshLayout.finishLoadMore()

            }
          }
        })
  }

  //请求我的提问列表刷新
  @Subscribe(threadMode = ThreadMode.MAIN)
  fun OnAskRefreshQuestionListEvent(event: AskRefreshQuestionListEvent) {
    getMineAskList(RefreshState.REFRESH)
  }

  //某一条我的提问数据刷新
  @Subscribe(threadMode = ThreadMode.MAIN)
  fun onAskRefreshQuestionItemEvent(event: AskRefreshQuestionItemEvent) {
    // Every record whose id matches is replaced by the event's record and its row is rebound; the
    // order of the list does not change.
    if (!qaList.isNullOrEmpty()) {
      val i = qaList.size
      for (j in 0 until i) {
        if (qaList[j].id == event.dataBean.id) {
          qaList[j] = event.dataBean
          qaAdapter.notifyItemChanged(j)
        }
      }
    }
  }

  override fun initImmersionBar() {
  }

  /**
   * Matches the register call in initView, so this fragment stops receiving events once it is
   * destroyed.
   */
  override fun onDestroy() {
    EventBus.getDefault().unregister(this)
    super.onDestroy()
  }
}
