/*
 * Loads the saved addresses into list and refreshes the adapter; tapping a row sends that
 * address's id, with orderId, to addActOrderAddr. A successful binding here and a new address
 * saved from IncreaseAddressActivity both post IncreaseAddressEvent. This screen also receives
 * that event and finishes, so the chooser closes on either path. initData reads orderId from the
 * intent before the first load, because every binding request uses it.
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
import com.bellevex.JswApp.entity.RespAddressListBean
import com.bellevex.JswApp.entity.RespBaseInfo
import com.bellevex.JswApp.entity.UserAddressBean
import com.bellevex.JswApp.event.IncreaseAddressEvent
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
 * 选择收货地址 for an order (orderId): the user's saved addresses; tapping one binds it to the order
 * (addActOrderAddr) and posts IncreaseAddressEvent, as IncreaseAddressActivity does for a new one.
 * The bottom button adds a new address for the order. Opened when the user has saved addresses
 * (the others go straight to IncreaseAddressActivity).
 */
@Route(path = "/app/address/OrderAddressActivity")
class ChooseAddressActivity : BaseActivity() {
    /**
     * Set from the intent in initData and read by both the binding request and the add button;
     * nothing changes it afterwards.
     */
    var orderId = ""
    private val list = ArrayList<UserAddressBean>()
    private var adapter: BaseRecyclerAdapter<UserAddressBean>? = null

    override fun getContentView(): Int = R.layout.activity_acts_list

    override fun initView() {
        // Paired with unregister in onDestroy: a new address bound to the order closes this too.
        EventBus.getDefault().register(this)
        setTitle("选择收货地址")
        isVisibleBack(true)
        refreshLayout.setEnableRefresh(false)
        refreshLayout.setEnableLoadMore(false)
        actsBottomTv.text = "新增收货地址"
        actsBottomTv.visibility = View.VISIBLE
        actsRv.layoutManager = LinearLayoutManager(this)
        adapter = object : BaseRecyclerAdapter<UserAddressBean>(list, R.layout.item_acts_text,
            AdapterView.OnItemClickListener { _, _, position, _ -> addActOrderAddr(list[position].id) }) {
            override fun onBindViewHolder(holder: SmartViewHolder, model: UserAddressBean?, position: Int) {
                holder.text(R.id.actsItemTitleTv, "${model?.name ?: ""}  ${model?.phone ?: ""}")
                holder.text(R.id.actsItemInfoTv, (model?.provinceName ?: "") + (model?.cityName ?: "") + (model?.areaName ?: "") + (model?.addressMsg ?: ""))
            }
        }
        actsRv.adapter = adapter
    }

    override fun initListener() {
        actsBottomTv.setOnClickListener(this)
    }

    override fun initData() {
        // Read before getAddressList, because a tap on a loaded row binds using this value.
        orderId = intent.getStringExtra("orderId") ?: ""
        getAddressList()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // fromOrder true hands the order to IncreaseAddressActivity, which posts
            // IncreaseAddressEvent once the new address is bound, and that closes this screen too.
            R.id.actsBottomTv -> startActivity(Intent(this, IncreaseAddressActivity::class.java)
                .putExtra("orderId", orderId).putExtra("fromOrder", true))
        }
    }

    private fun getAddressList() {
        RetrofitFactory.getFactory().createService().getAddressList("20", "1")
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespAddressListBean>(this) {
                override fun onSuccess(t: RespAddressListBean?) {
                    list.clear()
                    // The list is cleared first, so a non-zero code or missing records shows the
                    // empty view rather than stale addresses.
                    if (t != null && t.code == 0 && t.data?.records != null) list.addAll(t.data.records)
                    adapter?.refresh(list)
                    if (list.isEmpty()) loadingLayout.showEmpty() else loadingLayout.showContent()
                }

                override fun onFail(e: ApiException?) {
                    // The no-network view's retry repeats the whole load.
                    loadingLayout.showNoNetwork { getAddressList() }
                }
            })
    }

    /** 绑定地址 to the order. */
    private fun addActOrderAddr(addressId: String) {
        RetrofitFactory.getFactory().createService().addActOrderAddr(addressId, orderId)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespBaseInfo>(this) {
                override fun onSuccess(t: RespBaseInfo?) {
                    if (t != null && t.code == 0) {
                        toast("收货地址设置成功")
                        // This screen is registered on the bus as well, so its own event finishes
                        // it through onIncreaseAddressEvent.
                        EventBus.getDefault().post(IncreaseAddressEvent())
                    } else if (t?.message != null) {
                        // A rejected binding leaves the screen open. The server's message is shown
                        // when it sends one; otherwise nothing is shown.
                        toast(t.message!!)
                    }
                }

                // The screen stays open with its list, so the user can tap an address again.
                override fun onFail(e: ApiException?) {
                }
            })
    }

    /** The order has its address (chosen here or added through IncreaseAddressActivity). */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onIncreaseAddressEvent(event: IncreaseAddressEvent) {
        // Closes on any IncreaseAddressEvent while registered, whether it comes from this screen's
        // own binding or from IncreaseAddressActivity.
        finish()
    }

    override fun onDestroy() {
        // Unregistered before super.onDestroy, so the bus holds no reference to the finished
        // activity.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
