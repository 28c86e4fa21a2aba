/*
 * Shows the user's saved addresses in one of two modes, set by the selectAddress extra. The mode
 * decides both what a row tap does and how the add button starts IncreaseAddressActivity. Loading
 * happens only in onResume or from the no-network retry; no load is started from initData. In
 * picking mode every exit that carries an address uses result code 102 with the "address" extra.
 */
package com.bellevex.JswApp.activitys

import android.content.Intent
import android.view.View
import android.widget.AdapterView

import androidx.recyclerview.widget.LinearLayoutManager

import com.bellevex.JswApp.R
import com.bellevex.JswApp.adapter.baseAdapter.BaseRecyclerAdapter
import com.bellevex.JswApp.adapter.baseAdapter.SmartViewHolder
import com.bellevex.JswApp.entity.RespAddressListBean
import com.bellevex.JswApp.entity.UserAddressBean
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.RetrofitFactory
import com.bellevex.JswApp.utils.http.exception.ApiException

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_acts_list.*

/**
 * 收货地址: the user's saved addresses. With selectAddress (order, points and re-supply screens,
 * request 101) tapping one returns it as result 102 with "address"; a new address added from here
 * is returned the same way. Without it (MineFragment) tapping one opens it for editing.
 */
class ChooseOrderAddressActivity : BaseActivity() {
    // Stays false unless the caller's intent sets it; it is read once in initData.
    var selectAddress = false
    // Owned here and cleared and refilled in place, because the adapter holds this same instance.
    private val list = ArrayList<UserAddressBean>()
    private var adapter: BaseRecyclerAdapter<UserAddressBean>? = null

    override fun getContentView(): Int = R.layout.activity_acts_list

    override fun initView() {
        setTitle("收货地址")
        isVisibleBack(true)
        // Both pull gestures are off, so the list changes only through getAddressList.
        refreshLayout.setEnableRefresh(false)
        refreshLayout.setEnableLoadMore(false)
        actsBottomTv.text = "新增收货地址"
        actsBottomTv.visibility = View.VISIBLE
        actsRv.layoutManager = LinearLayoutManager(this)
        adapter = object : BaseRecyclerAdapter<UserAddressBean>(list, R.layout.item_acts_text,
            AdapterView.OnItemClickListener { _, _, position, _ -> onAddressClick(list[position]) }) {
            override fun onBindViewHolder(holder: SmartViewHolder, model: UserAddressBean?, position: Int) {
                holder.text(R.id.actsItemTitleTv, "${model?.name ?: ""}  ${model?.phone ?: ""}")
                // Joins province, city, area and detail with no separators; each missing part adds
                // nothing.
                holder.text(R.id.actsItemInfoTv, (model?.provinceName ?: "") + (model?.cityName ?: "") + (model?.areaName ?: "") + (model?.addressMsg ?: ""))
            }
        }
        actsRv.adapter = adapter
    }

    override fun initListener() {
        actsBottomTv.setOnClickListener(this)
    }

    override fun initData() {
        selectAddress = intent.getBooleanExtra("selectAddress", false)
    }

    /** The list is read again on every return, so an address added or edited meanwhile shows. */
    override fun onResume() {
        super.onResume()
        getAddressList()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.actsBottomTv -> {
                if (selectAddress) {
                    // Request code 101 is what onActivityResult matches to pass the new address
                    // on.
                    startActivityForResult(Intent(this, IncreaseAddressActivity::class.java).putExtra("selectAddress", true), 101)
                } else {
                    // No result is expected here; the new address shows through the reload in
                    // onResume.
                    startActivity(Intent(this, IncreaseAddressActivity::class.java))
                }
            }
        }
    }

    private fun onAddressClick(address: UserAddressBean) {
        if (selectAddress) {
            // The result is set before finish so the caller receives it.
            setResult(102, Intent().putExtra("address", address))
            finish()
        } else {
            startActivity(Intent(this, IncreaseAddressActivity::class.java).putExtra("addressBean", address))
        }
    }

    /** A new address made for the caller comes back as 102 with "address": hand it on. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // All four checks must hold. Leaving the add screen without an address gives another
        // result, and this screen stays open.
        if (requestCode == 101 && resultCode == 102 && data != null && data.hasExtra("address")) {
            // Forwards the same Intent, so the caller receives exactly the extras
            // IncreaseAddressActivity set, under code 102.
            setResult(102, data)
            finish()
        }
    }

    private fun getAddressList() {
        // Only this single call is made; nothing here asks for entries beyond what it returns.
        RetrofitFactory.getFactory().createService().getAddressList("20", "1")
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespAddressListBean>(this) {
                override fun onSuccess(t: RespAddressListBean?) {
                    // The list is cleared before the code is checked, so a refused answer ends in
                    // the empty view.
                    list.clear()
                    if (t != null && t.code == 0 && t.data?.records != null) list.addAll(t.data.records)
                    adapter?.refresh(list)
                    if (list.isEmpty()) loadingLayout.showEmpty() else loadingLayout.showContent()
                }

                override fun onFail(e: ApiException?) {
                    // The list is left untouched, and the retry action calls getAddressList again.
                    loadingLayout.showNoNetwork { getAddressList() }
                }
            })
    }
}
